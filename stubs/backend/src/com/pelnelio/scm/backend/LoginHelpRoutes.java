/*
 * Stand-in for the utility's server (stubs/backend): the endpoints of login help before sign-in
 * (the user name sent to the e-mail address on file, a temporary password sent by e-mail, a
 * sign-in problem reported to the utility). What is "sent" goes to the store's list loginHelpMail,
 * reported problems to signInProblems.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class LoginHelpRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginHelpRoutes() {
    }

    static void register(Backend b) {
        b.route("/API/UserLogin/GetLoginHelp", c -> open(c) ? help(c) : Reply.unauthorized());
        b.route("/API/UserLogin/CreateUserNotification", c -> open(c) ? problem(c) : Reply.unauthorized());
    }

    /** Pre-login calls need a token from GetId. */
    private static boolean open(Call c) {
        return c.preLogin() || c.session() != null;
    }

    /** The last message sent to this address, or null. */
    static JSONObject lastMail(Store store, String to) {
        JSONArray mail = store.list("loginHelpMail");
        for (int i = mail.length() - 1; i >= 0; i--) {
            if (mail.optJSONObject(i).optString("To").equalsIgnoreCase(to)) return mail.optJSONObject(i);
        }
        return null;
    }

    private static void send(Call c, JSONObject user, String text) {
        c.store.list("loginHelpMail").put(object("UserName", user.optString("UserName"),
                "To", user.optString("EmailID"), "Text", text));
    }

    /** Type 1 (IsForgotPassword 1): a new temporary password by e-mail; else the user name. */
    private static Reply help(Call c) throws Exception {
        synchronized (c.store) {
            return "1".equals(c.param("IsForgotPassword")) ? resetPassword(c) : recoverUserName(c);
        }
    }

    private static Reply recoverUserName(Call c) throws Exception {
        String account = c.param("UtilityAccountNumber");
        String phone = c.param("PrimaryPhoneNo").replaceAll("\\D", "");
        if (account.isEmpty() || phone.isEmpty()) return Reply.refused("Please enter your account number and primary phone number.");
        JSONArray users = c.store.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            JSONArray accounts = user.optJSONArray("Accounts");
            boolean owns = accounts != null && (Store.find(accounts, "AccountNumber", account, false) != null
                    || Store.find(accounts, "UtilityAccountNumber", account, false) != null);
            if (owns && user.optString("PrimeryContactNumber").equals(phone)) {
                send(c, user, "Your user ID is " + user.optString("UserName") + ".");
                return Reply.scm(null, "Your user ID has been sent to " + StartRoutes.maskEmail(user.optString("EmailID")) + ".");
            }
        }
        return Reply.refused("No online account matches this account number and primary phone number.");
    }

    private static Reply resetPassword(Call c) throws Exception {
        String email = c.param("Email");
        JSONObject user = Store.find(c.store.list("users"), "EmailID", email, true);
        if (user == null) return Reply.refused("No online account uses this email address.");
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz";
        StringBuilder temporary = new StringBuilder();
        for (int i = 0; i < 6; i++) temporary.append(letters.charAt(RANDOM.nextInt(letters.length())));
        temporary.append('@').append(100 + RANDOM.nextInt(900));
        put(user, "Password", temporary.toString());
        send(c, user, "Your temporary password is " + temporary + ". Please sign in and change it.");
        return Reply.scm(null, "A temporary password has been sent to " + StartRoutes.maskEmail(email) + ".");
    }

    /** Kept for the utility's staff; the answer is a list whose first entry carries the Message. */
    private static Reply problem(Call c) throws Exception {
        String email = c.param("Email");
        String body = c.param("MessageBody");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || body.isEmpty()) {
            return Reply.refused("Please enter a valid email address and describe the problem.");
        }
        JSONArray problems = c.store.list("signInProblems");
        synchronized (c.store) {
            problems.put(object("Email", email, "UtilityAccountNumber", c.param("UtilityAccountNumber"), "MessageBody", body));
        }
        String reference = "SP-" + (1000 + problems.length());
        return Reply.scm(new JSONArray().put(object("Message", "Thank you. Your request " + reference
                + " has been sent to our support team; we will reply to " + email + ".")), "");
    }
}
