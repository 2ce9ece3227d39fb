/*
 * Holds session values as mutable public statics, so what one screen writes is read by the next
 * without passing it in an Intent, and it stays for the whole process. The groups of fields carry
 * the note, support, assessment, venue and membership selection being worked on. Nothing here
 * resets itself, so the test helpers set every non-final static back to its first-seen value at
 * the start of each test.
 */
package com.welraro.consultant.webservice;

/**
 * Values handed between screens for the running session.
 */
public class WebUrlConstants {

    public static String DEVICE_TOKEN = "";
    public static boolean HAS_MEMBERSHIP = false;
    public static String HAS_MEMBERSHIP_MESSAGE = "";
    public static boolean IS_SELF_START_ASSESSMENT = false;
    public static String ROLE_NAME = "";
    /**
     * Non-empty while the assessment request list is open; the tests show that a dashboard started
     * in that state shows the list, and that going back from the list sets this to the empty
     * string again.
     */
    public static String ASSESSMENT_REQ_LIST_OPEN = "";
    /**
     * Boxed, so it stays null until something sets it.
     */
    public static Long ASSESSMENT_REQ_ID_NOTIFICATION;

    public static String MESSAGE_NOTES_ID;
    public static String MESSAGE_NOTES_PRIORITY;
    public static String MESSAGE_NOTES_SUBJECT;
    public static String MESSAGE_NOTES_KEY;
    public static String MESSAGE_NOTES_FROM_MESSAGE;

    public static String SUPPORT_NOTES_ID;
    public static String SUPPORT_NOTES_PRIORITY;
    public static String SUPPORT_NOTES_SUBJECT;
    public static String SUPPORT_NOTES_FROM;
    public static String SUPPORT_NOTES_NOTEID;

    public static String MESSAGE_CREATE_NOTES_FROM;
    public static String MESSAGE_CREATE_NOTES_NOTEID;
    public static String MESSAGE_CREATE_NOTES_SUBJECT;
    public static String MESSAGE_CREATE_NOTES_MESSAGE;
    public static String MESSAGE_CREATE_NOTES_ATTACHEDDOCPATH;
    public static String MESSAGE_CREATE_NOTES_BACKMANAGEKEY;
    public static String MESSAGE_CREATE_NOTES_FROMMESSAGE;
    public static String MESSAGE_CREATE_NOTES_PRIORITY;
    public static String MESSAGE_CREATE_NOTES_USER;

    public static String SUPPORT_CREATE_NOTES_FROM;
    public static String SUPPORT_CREATE_NOTES_NOTEID;
    public static String SUPPORT_CREATE_NOTES_SUBJECT;
    public static String SUPPORT_CREATE_NOTES_MESSAGE;
    public static String SUPPORT_CREATE_NOTES_ATTACHEDDOCPATH;

    public static String MY_ASSESSMENT_TYPE_NOTIFICATION_VENUE_ID;
    public static String MY_ASSESSMENT_TYPE_NOTIFICATION_REPORT_NUM;
    public static String MY_ASSESSMENT_TYPE_NOTIFICATION_ASSESS_REQ_ID;

    public static String NAME_VIEW_RESULT_ADAPTER;
    public static String ID_VIEW_RESULT_ADAPTER;
    public static String VENUE_ID_VIEW_RESULT_ADAPTER;
    public static String VENUE_NAME_VIEW_RESULT_ADAPTER;

    public static String PM_VENUE_ID;
    public static String PM_VENUE_NAME;
    public static String PM_BACK_MANAGE;
    public static String PM_PRIORITY;

    public static String MEM_ID = "";
    public static String MEM_AMOUNT;
    public static boolean MEM_RECURRING;
}
