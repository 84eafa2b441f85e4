/*
 * Stand-in for the utility's server (stubs/backend): the endpoints of the messages part (inbox,
 * message threads, star / trash / restore / delete, replies, attachment upload, Contact Us).
 * Each user's messages come from stubs/backend/data/messages.json and live in the store.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class MessageRoutes {

    /** The date form the app parses (NotificationMessage.shortMessageDate). */
    private static final String DATE = "MMMM dd, yyyy hh:mm aa";
    private static final int INBOX = 7, SENT = 8, TRASH = 9, SAVED = 10, ALL = 11, CONNECT_ME = 2;

    private MessageRoutes() {
    }

    static void register(Backend b) {
        try {
            messages(b.store());
        } catch (Exception e) {
            throw new IllegalStateException("Bad data file messages.json: " + e.getMessage(), e);
        }
        String n = "/API/Notification/";
        b.route(n + "GetInboxMessages", MessageRoutes::inbox);
        b.route(n + "GetMessageBody", MessageRoutes::thread);
        b.route(n + "UpdateMessageDetails", MessageRoutes::update);
        b.route(n + "MessageReply", MessageRoutes::reply);
        b.route("/API/Common/UploadAttachment", MessageRoutes::upload);
        b.route("/API-QA/ContactUs/SetConnectMeRequest", MessageRoutes::connectMe);
    }

    /** The messages of every user: loaded from messages.json when the server starts, then kept in the store. */
    static JSONArray messages(Store store) throws Exception {
        synchronized (store) {
            if (!store.data().has("messages")) {
                File file = new File(store.dataDir(), "messages.json");
                JSONArray list = file.isFile()
                        ? new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                        .getJSONArray("messages") : new JSONArray();
                put(store.data(), "messages", list);
            }
            return store.data().getJSONArray("messages");
        }
    }

    /** Post-login calls: a verified session, and UserID (when sent) must be its user. */
    private static Reply denied(Call c) {
        Store.Session session = c.fullSession();
        if (session == null) return Reply.unauthorized();
        String userId = c.param("UserID");
        if (!userId.isEmpty() && !userId.equals(session.userId)) {
            return Reply.error(403, "The request is not allowed for this user.");
        }
        return null;
    }

    private static List<JSONObject> own(Call c) throws Exception {
        String userId = c.fullSession().userId;
        JSONArray all = messages(c.store);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (userId.equals(all.getJSONObject(i).optString("UserID"))) list.add(all.getJSONObject(i));
        }
        return list;
    }

    private static boolean inFolder(JSONObject m, int placeHolder) {
        boolean trashed = m.optInt("IsTrashed") == 1;
        switch (placeHolder) {
            case TRASH: return trashed;
            case INBOX: return !trashed && "inbox".equals(m.optString("Folder"));
            case SENT: return !trashed && "sent".equals(m.optString("Folder"));
            case SAVED: return !trashed && m.optInt("IsSaved") == 1;
            case ALL: return !trashed;
            default: return !trashed && m.optInt("PlaceHolderId") == placeHolder;
        }
    }

    private static JSONObject last(JSONObject m) throws Exception {
        JSONArray thread = m.getJSONArray("Thread");
        return thread.getJSONObject(thread.length() - 1);
    }

    private static long time(JSONObject m) throws Exception {
        try {
            return new SimpleDateFormat(DATE, Locale.US).parse(last(m).optString("CreatedDate")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static Reply inbox(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        int placeHolder = Integer.parseInt(c.param("PlaceHolderID").isEmpty() ? "7" : c.param("PlaceHolderID"));
        int size = Math.max(1, Integer.parseInt(c.param("PageSize").isEmpty() ? "10" : c.param("PageSize")));
        int page = Math.max(1, Integer.parseInt(c.param("PageIndex").isEmpty() ? "1" : c.param("PageIndex")));
        JSONArray rows = new JSONArray();
        int total;
        synchronized (c.store) {
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject m : own(c)) if (inFolder(m, placeHolder)) found.add(m);
            List<Long> times = new ArrayList<>();
            for (JSONObject m : found) times.add(time(m));
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < found.size(); i++) order.add(i);
            order.sort((x, y) -> Long.compare(times.get(y), times.get(x)));
            total = found.size();
            for (int i = (page - 1) * size; i < Math.min(total, page * size); i++) {
                rows.put(row(found.get(order.get(i))));
            }
        }
        return Reply.scm(object("objMessageList", rows,
                "objNotificationMessageTotalCount", new JSONArray().put(object("totalrecords", total))), "");
    }

    /** A list row: the message with its latest entry of the thread. */
    private static JSONObject row(JSONObject m) throws Exception {
        JSONObject last = last(m);
        JSONArray thread = m.getJSONArray("Thread");
        boolean attached = false;
        for (int i = 0; i < thread.length(); i++) {
            JSONArray a = thread.getJSONObject(i).optJSONArray("Attachments");
            attached |= a != null && a.length() > 0;
        }
        JSONObject row = object("MessageId", m.optString("MessageId"), "MessageDetailId", last.optString("MessageDetailId"),
                "Subject", m.optString("Subject"), "Reason", m.optString("Reason"),
                "CreatedDate", last.optString("CreatedDate"), "MessageBody", last.optString("MessageBody"),
                "MailFrom", last.optString("MailFrom"), "MailTo", last.optString("MailTo"),
                "UtilityAccountNumber", m.optString("UtilityAccountNumber"),
                "PlaceHolderId", m.optInt("PlaceHolderId"), "PlaceHolderName", m.optString("PlaceHolderName"),
                "IsRead", m.optInt("IsRead"), "IsSaved", m.optInt("IsSaved"), "IsTrashed", m.optInt("IsTrashed"),
                "IsReply", "sent".equals(m.optString("Folder")) ? 1 : 0, "IsAttached", attached);
        return row;
    }

    private static JSONObject find(Call c, String id) throws Exception {
        for (JSONObject m : own(c)) if (m.optString("MessageId").equals(id)) return m;
        return null;
    }

    private static Reply thread(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        JSONArray details = new JSONArray();
        JSONArray attachments = new JSONArray();
        synchronized (c.store) {
            JSONObject m = find(c, c.param("MessageId"));
            if (m == null) return Reply.refused("This message was not found.");
            JSONArray thread = m.getJSONArray("Thread");
            for (int i = 0; i < thread.length(); i++) {
                JSONObject d = thread.getJSONObject(i);
                details.put(object("MessageId", m.optString("MessageId"), "MessageDetailId", d.optString("MessageDetailId"),
                        "Subject", m.optString("Subject"), "Reason", m.optString("Reason"),
                        "CreatedDate", d.optString("CreatedDate"), "MessageBody", d.optString("MessageBody"),
                        "MailFrom", d.optString("MailFrom"), "MailTo", d.optString("MailTo"),
                        "UtilityAccountNumber", m.optString("UtilityAccountNumber"),
                        "IsSaved", m.optInt("IsSaved"), "IsTrashed", m.optInt("IsTrashed")));
                JSONArray a = d.optJSONArray("Attachments");
                for (int j = 0; a != null && j < a.length(); j++) {
                    JSONObject at = a.getJSONObject(j);
                    attachments.put(object("MessageId", m.optString("MessageId"),
                            "MessageDetailId", d.optString("MessageDetailId"),
                            "AttachmentId", at.optString("AttachmentId"), "AttachmentName", at.optString("AttachmentName")));
                }
            }
        }
        return Reply.scm(object("GetMessageDetail", details, "GetMessageAttachmentDetail", attachments), "");
    }

    /** Read, star, trash / restore or delete: told apart by which flag is sent. */
    private static Reply update(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        String[] ids = c.param("MessageId").split(",");
        synchronized (c.store) {
            List<JSONObject> found = new ArrayList<>();
            for (String id : ids) {
                JSONObject m = find(c, id.trim());
                if (m == null) return Reply.refused("This message was not found.");
                found.add(m);
            }
            String text;
            if ("1".equals(c.param("IsDelete"))) {
                JSONArray all = messages(c.store);
                for (int i = all.length() - 1; i >= 0; i--) {
                    if (found.contains(all.getJSONObject(i))) all.remove(i);
                }
                text = found.size() + " message(s) deleted.";
            } else if ("1".equals(c.param("IsRead"))) {
                for (JSONObject m : found) put(m, "IsRead", 1);
                text = "Marked as read.";
            } else if (!c.param("IsTrashed").isEmpty()) {
                int trashed = "1".equals(c.param("IsTrashed")) ? 1 : 0;
                for (JSONObject m : found) put(m, "IsTrashed", trashed);
                text = found.size() + (trashed == 1 ? " message(s) moved to trash." : " message(s) restored.");
            } else if (!c.param("IsSaved").isEmpty()) {
                int saved = "1".equals(c.param("IsSaved")) ? 1 : 0;
                for (JSONObject m : found) put(m, "IsSaved", saved);
                text = found.size() + (saved == 1 ? " message(s) starred." : " message(s) unstarred.");
            } else {
                return Reply.refused("Nothing to change.");
            }
            return Reply.scm(null, text);
        }
    }

    /** A new id for a message or a thread entry. */
    private static String nextId(Store store) {
        synchronized (store) {
            int id = store.data().optInt("nextMessageId", 8001);
            put(store.data(), "nextMessageId", id + 1);
            return String.valueOf(id);
        }
    }

    private static String now() {
        return new SimpleDateFormat(DATE, Locale.US).format(new Date());
    }

    private static Reply reply(Call c) throws Exception {
        Reply denied = denied(c);
        if (denied != null) return denied;
        String body = c.param("MessageBody");
        if (body.isEmpty()) return Reply.refused("Please enter a message.");
        synchronized (c.store) {
            JSONObject m = find(c, c.param("MessageID"));
            if (m == null) return Reply.refused("This message was not found.");
            JSONObject user = c.store.userById(c.fullSession().userId);
            JSONObject detail = object("MessageDetailId", nextId(c.store),
                    "MailFrom", user.optString("Name"), "MailTo", c.store.data().getJSONObject("utility").optString("CustomerServiceEmail"),
                    "CreatedDate", now(), "MessageBody", body);
            String name = c.param("AttachmentName");
            if (!name.isEmpty()) {
                if (!uploads(c.store).has(name)) return Reply.refused("The attachment was not uploaded.");
                put(detail, "Attachments", new JSONArray().put(object("AttachmentId", name, "AttachmentName", name)));
            }
            m.getJSONArray("Thread").put(detail);
            put(m, "IsRead", 1);
        }
        return Reply.scm(null, "Your reply has been sent.");
    }

    private static JSONObject uploads(Store store) {
        synchronized (store) {
            if (!store.data().has("uploads")) put(store.data(), "uploads", new JSONObject());
            return store.data().optJSONObject("uploads");
        }
    }

    /** Keeps the "attachment" part of a multipart upload; answers with the name it is kept under. */
    private static Reply upload(Call c) throws Exception {
        if (c.fullSession() == null) return Reply.unauthorized();
        Map<String, Object> part = filePart(c);
        if (part == null) return Reply.error(400, "No attachment was sent.");
        byte[] bytes = (byte[]) part.get("bytes");
        if (bytes.length > 5_000_000) return Reply.error(400, "The attachment is larger than 5 MB.");
        synchronized (c.store) {
            JSONObject uploads = uploads(c.store);
            String name = "A" + (uploads.length() + 1) + "_" + part.get("filename");
            put(uploads, name, object("UserID", c.fullSession().userId, "Size", bytes.length, "q", c.param("q")));
            return new Reply(200, name);
        }
    }

    /** The part named "attachment" of a multipart/form-data body: filename and bytes, or null. */
    private static Map<String, Object> filePart(Call c) {
        String type = c.contentType();
        int at = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || at < 0) return null;
        String boundary = "--" + type.substring(at + 9).replace("\"", "").trim();
        String body = new String(c.rawBody(), StandardCharsets.ISO_8859_1);
        for (String section : body.split(java.util.regex.Pattern.quote(boundary))) {
            int end = section.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String head = section.substring(0, end);
            if (!head.contains("name=\"attachment\"")) continue;
            int f = head.indexOf("filename=\"");
            String filename = f < 0 ? "attachment" : head.substring(f + 10, head.indexOf('"', f + 10));
            String content = section.substring(end + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Map<String, Object> part = new HashMap<>();
            part.put("filename", filename.replaceAll("[^A-Za-z0-9._-]", "_"));
            part.put("bytes", content.getBytes(StandardCharsets.ISO_8859_1));
            return part;
        }
        return null;
    }

    /** Contact Us / new message: kept as a sent message of the user (pre-login: of nobody). */
    private static Reply connectMe(Call c) throws Exception {
        Store.Session session = c.fullSession();
        if (session == null && !c.preLogin()) return Reply.unauthorized();
        String subject = c.param("Subject");
        String body = c.param("MessageBody");
        if (subject.isEmpty() || body.isEmpty()) return Reply.refused("Please enter a subject and a message.");
        if (session == null && c.param("FromEMail").isEmpty()) return Reply.refused("Please enter your e-mail address.");
        synchronized (c.store) {
            JSONArray all = messages(c.store);
            JSONObject user = session == null ? new JSONObject() : c.store.userById(session.userId);
            String id = nextId(c.store);
            JSONObject detail = object("MessageDetailId", nextId(c.store),
                    "MailFrom", session == null ? c.param("FromEMail") : user.optString("Name"),
                    "MailTo", c.store.data().getJSONObject("utility").optString("CustomerServiceEmail"),
                    "CreatedDate", now(), "MessageBody", body);
            all.put(object("MessageId", id, "UserID", session == null ? "" : session.userId, "Folder", "sent",
                    "PlaceHolderId", CONNECT_ME, "PlaceHolderName", "Connect me", "Reason", c.param("Reason"),
                    "TopicId", c.param("TopicId"), "Subject", subject,
                    "UtilityAccountNumber", c.param("UtilityAccountNumber"), "IsRead", 1, "IsSaved", 0, "IsTrashed", 0,
                    "Thread", new JSONArray().put(detail)));
        }
        return Reply.scm(null, "Thank you. Your message has been sent to customer service.");
    }
}
