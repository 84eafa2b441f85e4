/*
 * Stand-in for the utility's server (stubs/backend): the guest-user endpoints (list, invite,
 * edit, revoke, resend the invitation). Guests live in the store's list "guestUsers"; each
 * invitation "sent" goes to the list "guestInvitations".
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.Instant;
import java.util.regex.Pattern;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class GuestUserRoutes {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private GuestUserRoutes() {
    }

    static void register(Backend b) {
        String account = "/API/Account/";
        b.route(account + "GetInviteUserData", GuestUserRoutes::list);
        b.route(account + "AddUpdateGuestAccessRequestUser", GuestUserRoutes::addOrUpdate);
        b.route(account + "RevokeGuestUserAccess", GuestUserRoutes::revoke);
        b.route(account + "ResendGuestUserEmail", GuestUserRoutes::resend);
    }

    /** The signed-in user (two-factor step done) named by the given parameter, or null. */
    private static JSONObject owner(Call c, String userParam) throws Exception {
        Store.Session session = c.fullSession();
        if (session == null) return null;
        String userId = c.param(userParam);
        if (!userId.isEmpty() && !userId.equals(session.userId)) return null;
        return c.store.userById(session.userId);
    }

    private static Reply list(Call c) throws Exception {
        JSONObject user = owner(c, "userId");
        if (user == null) return Reply.unauthorized();
        JSONArray out = new JSONArray();
        synchronized (c.store) {
            JSONArray guests = c.store.list("guestUsers");
            for (int i = 0; i < guests.length(); i++) {
                JSONObject guest = guests.getJSONObject(i);
                if (!guest.optString("OwnerUserID").equals(user.optString("UserID"))) continue;
                JSONObject row = new JSONObject(guest.toString());
                row.remove("OwnerUserID");
                out.put(row);
            }
        }
        return Reply.scm(out, "");
    }

    private static Reply addOrUpdate(Call c) throws Exception {
        JSONObject user = owner(c, "UserID_From");
        if (user == null) return Reply.unauthorized();
        String name = c.param("GuestName");
        String email = c.param("GuestEmailID");
        String accountNumber = c.param("UtilityAccountNumber");
        if (name.isEmpty()) return Reply.error(400, "Please enter the guest's name.");
        if (!EMAIL.matcher(email).matches()) return Reply.error(400, "Please enter a valid e-mail address.");
        JSONObject role = Store.find(c.store.list("guestRoles"), "RoleId", c.param("RoleID"), false);
        if (role == null) return Reply.error(400, "Please choose a role for the guest.");
        if (!ownsAccount(user, accountNumber)) {
            return Reply.error(400, "This service account is not linked to your user.");
        }
        String requestId = c.param("RequestId");
        synchronized (c.store) {
            JSONArray guests = c.store.list("guestUsers");
            JSONObject guest;
            if (requestId.isEmpty() || "0".equals(requestId)) {
                for (int i = 0; i < guests.length(); i++) {
                    JSONObject other = guests.getJSONObject(i);
                    if (other.optString("GuestEmailAddress").equalsIgnoreCase(email)
                            && other.optString("UtilityAccountNumber").equals(accountNumber)
                            && isActive(other)) {
                        return Reply.error(409, "This guest has already been invited to this service account.");
                    }
                }
                guest = object("RequestID", String.valueOf(nextId(guests)), "OwnerUserID", user.optString("UserID"),
                        "Status", "Pending");
                guests.put(guest);
            } else {
                guest = Store.find(guests, "RequestID", requestId, false);
                if (guest == null || !guest.optString("OwnerUserID").equals(user.optString("UserID"))) {
                    return Reply.error(404, "This guest invitation was not found.");
                }
                if (!isActive(guest)) return Reply.error(409, "A revoked or expired invitation can't be changed.");
            }
            put(guest, "GuestName", name);
            put(guest, "GuestEmailAddress", email);
            put(guest, "RoleId", role.optInt("RoleId"));
            put(guest, "RoleName", role.optString("RoleName"));
            put(guest, "UtilityAccountNumber", accountNumber);
            put(guest, "AccessExpiryDate", c.param("AccessExpiryDate"));
            if ("Pending".equals(guest.optString("Status"))) invite(c.store, user, guest);
        }
        return Reply.scm(null, "");
    }

    private static Reply revoke(Call c) throws Exception {
        JSONObject user = owner(c, "UserID");
        if (user == null) return Reply.unauthorized();
        synchronized (c.store) {
            JSONObject guest = ownGuest(c, user, "RequestID");
            if (guest == null) return Reply.error(404, "This guest invitation was not found.");
            if (!isActive(guest)) return Reply.error(409, "This guest's access has already ended.");
            put(guest, "Status", "Revoked");
        }
        return Reply.scm(null, "");
    }

    private static Reply resend(Call c) throws Exception {
        JSONObject user = owner(c, "UserID");
        if (user == null) return Reply.unauthorized();
        synchronized (c.store) {
            JSONObject guest = ownGuest(c, user, "requestID");
            if (guest == null) return Reply.error(404, "This guest invitation was not found.");
            if (!"Pending".equals(guest.optString("Status"))) {
                return Reply.error(409, "Only a pending invitation can be sent again.");
            }
            invite(c.store, user, guest);
        }
        return Reply.scm(null, "");
    }

    private static JSONObject ownGuest(Call c, JSONObject user, String param) throws Exception {
        JSONObject guest = Store.find(c.store.list("guestUsers"), "RequestID", c.param(param), false);
        return guest != null && guest.optString("OwnerUserID").equals(user.optString("UserID")) ? guest : null;
    }

    private static boolean isActive(JSONObject guest) throws Exception {
        String status = guest.optString("Status");
        return "Pending".equals(status) || "Accepted".equals(status);
    }

    private static boolean ownsAccount(JSONObject user, String number) throws Exception {
        JSONArray accounts = user.optJSONArray("Accounts");
        if (accounts == null || number.isEmpty()) return false;
        return Store.find(accounts, "UtilityAccountNumber", number, false) != null
                || Store.find(accounts, "AccountNumber", number, false) != null;
    }

    private static int nextId(JSONArray guests) throws Exception {
        int max = 0;
        for (int i = 0; i < guests.length(); i++) max = Math.max(max, guests.getJSONObject(i).optInt("RequestID"));
        return max + 1;
    }

    /** "Sends" the invitation e-mail: the message goes to the list guestInvitations. */
    private static void invite(Store store, JSONObject user, JSONObject guest) throws Exception {
        store.list("guestInvitations").put(object("RequestID", guest.optString("RequestID"),
                "To", guest.optString("GuestEmailAddress"), "From", user.optString("Name"),
                "Text", user.optString("Name") + " invited you to the service account "
                        + guest.optString("UtilityAccountNumber") + " as " + guest.optString("RoleName") + ".",
                "Time", Instant.now().toString()));
    }
}
