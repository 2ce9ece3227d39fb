package com.welraro.consultant.message.model;

/**
 * Held by MessageCreateFragment; nothing reads it.
 */
public class MessageViewModel {
}
