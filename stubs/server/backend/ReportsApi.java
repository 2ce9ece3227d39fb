/* Part of the backend stand-in (see Backend.java): the endpoints of one area of the app. */
package backend;

class ReportsApi {
    static void register(Backend b) {
    }
}
