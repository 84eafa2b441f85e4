/*
 * Stand-in for the utility's server (stubs/backend): the endpoints of service requests and dynamic
 * forms (service and connect-me topics, form templates, city / state search, submitting and saving
 * forms, submitted requests and their details, saved forms, About My Home answers).
 * Demo data: stubs/backend/data/services.json; what the app sends is kept in the store.
 */
package com.pelnelio.scm.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.pelnelio.scm.backend.Reply.object;
import static com.pelnelio.scm.backend.Reply.put;

final class ServiceRoutes {

    private static final Pattern RESPONSE = Pattern.compile(
            "<Response TCollectionId=\"(\\d+)\" ControlId=\"(\\d+)\" Label=\"([^\"]*)\">(.*?)</Response>", Pattern.DOTALL);
    private static final String MAIL_TO = "customer.service@utility.example";
    /** TCollectionId of the topic chooser of a form opened without a template. */
    private static final int TOPIC_FIELD = 9000;

    private final Store store;
    private final JSONObject services;

    private ServiceRoutes(Store store, JSONObject services) {
        this.store = store;
        this.services = services;
    }

    static void register(Backend b) {
        ServiceRoutes r;
        try {
            File file = new File(b.store().dataDir(), "services.json");
            r = new ServiceRoutes(b.store(), new JSONObject(
                    new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            r.addLabels();
            // the demo requests and saved forms join the store, where the routes keep what is sent
            r.list("requests");
            r.list("savedForms");
        } catch (Exception e) {
            throw new IllegalStateException("Bad services data: " + e.getMessage(), e);
        }
        b.route("/API/Service/ServiceTopics", r::serviceTopics);
        b.route("/API/ContactUs/GetAllTopics", r::connectMeTopics);
        b.route("/API/Dynamic/GetControlDetailsByTemplate", r::template);
        b.route("/API/Dynamic/SearchCityOrStates", r::searchCityOrStates);
        b.route("/API/Service/SubmitServiceRequest", c -> r.submit(c, 1));
        b.route("/API/ContactUs/SetConnectMeRequest", c -> r.submit(c, 2));
        b.route("/API/Service/SaveServiceRequest", c -> r.save(c, 1));
        b.route("/API/ContactUs/SaveInboxConnectMe", c -> r.save(c, 2));
        b.route("/API/Service/GetSubmittedForms", r::submitted);
        b.route("/API/Notification/GetMessageBodyByReferenceId", r::detail);
        b.route("/API/Service/GetSavedForms", r::savedForms);
        b.route("/API/Service/DeleteSavedForms", r::deleteSavedForm);
        b.route("/API/AboutMyHome/GetSavedTemplateResponse", r::savedAnswers);
        b.route("/API/AboutMyHome/GetTemplateResponse", r::homeAnswers);
        b.route("/API/AboutMyHome/SubmitAboutMyHomeOrBusiness", r::submitHome);
    }

    /** The form and topic label texts join the label table that the splash downloads. */
    private void addLabels() throws Exception {
        JSONObject own = services.getJSONObject("labels");
        synchronized (store) {
            for (Iterator<String> languages = own.keys(); languages.hasNext(); ) {
                String language = languages.next();
                JSONObject target = store.labels().optJSONObject(language);
                if (target == null) continue;
                JSONObject texts = own.getJSONObject(language);
                for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    put(target, key, texts.optString(key));
                }
            }
        }
    }

    // region access

    /** Pre-login calls need a token from GetId, the others a session. */
    private static boolean open(Call c) {
        return c.preLogin() || c.session() != null;
    }

    /** The signed-in user's id, or "0" before sign-in. */
    private static String user(Call c) {
        Store.Session session = c.fullSession();
        return session == null ? "0" : session.userId;
    }

    private static String today() {
        return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date());
    }

    private JSONArray list(String name) {
        synchronized (store) {
            if (!store.data().has(name)) put(store.data(), name, services.optJSONArray(name));
            return store.data().optJSONArray(name);
        }
    }

    // endregion

    // region topics and templates

    private Reply serviceTopics(Call c) throws Exception {
        if (!open(c)) return Reply.unauthorized();
        JSONArray holidays = new JSONArray();
        JSONArray days = services.getJSONArray("holidays");
        for (int i = 0; i < days.length(); i++) holidays.put(object("HolidayDate", days.getString(i)));
        return Reply.scm(object("Table1", holidays, "Table2", services.getJSONArray("serviceTopics")), "");
    }

    private Reply connectMeTopics(Call c) throws Exception {
        if (!open(c)) return Reply.unauthorized();
        JSONArray topics = services.getJSONObject("connectMeTopics").optJSONArray(c.param("TopicType"));
        return Reply.scm(topics == null ? new JSONArray() : topics, "");
    }

    /**
     * The fields of a template, each with its Field written out as XML. Without a template, the form
     * is the topic chooser of the topic type: one option per topic, whose child form is the topic's.
     */
    private Reply template(Call c) throws Exception {
        if (!open(c)) return Reply.unauthorized();
        String id = c.param("TemplateTypeId");
        JSONArray rows = new JSONArray();
        if (id.isEmpty()) {
            JSONArray topics = services.getJSONObject("connectMeTopics").optJSONArray(c.param("TopicType"));
            if (topics == null) return Reply.refused("There are no topics for this request.");
            JSONArray items = new JSONArray();
            for (int i = 0; i < topics.length(); i++) {
                JSONObject topic = topics.getJSONObject(i);
                JSONObject item = object("name", topic.getString("TopicName"), "ML_KEY", topic.getString("TopicName"),
                        "ChildFormID", topic.optString("TemplateId"), "order", String.valueOf(i + 1));
                if (topic.optString("TopicID").equals(c.param("TopicId")) || topics.length() == 1) put(item, "checked", "true");
                items.put(item);
            }
            JSONObject field = object("enabled", "true", "PreLogin", "true", "PostLogin", "true",
                    "LABELML_Key", "ML_SR_Lbl_Topic", "Option_State", "Radio", "items", object("item", items));
            rows.put(row(TOPIC_FIELD, 8, 0, true, field, id));
        } else {
            JSONObject template = services.getJSONObject("templates").optJSONObject(id);
            if (template == null) return Reply.refused("The form could not be found.");
            JSONArray fields = template.getJSONArray("fields");
            for (int i = 0; i < fields.length(); i++) {
                JSONObject f = fields.getJSONObject(i);
                rows.put(row(f.getInt("TCollectionId"), f.getInt("ControlId"), f.getInt("SortOrder"),
                        f.optBoolean("IsMandatory"), f.getJSONObject("Field"), id));
            }
        }
        return Reply.scm(object("Table1", rows), "");
    }

    private static JSONObject row(int tCollectionId, int controlId, int sortOrder, boolean mandatory, JSONObject field,
                                  String templateTypeId) throws Exception {
        return object("TCollectionId", tCollectionId, "ControlId", controlId, "SortOrder", sortOrder,
                "IsMandatory", mandatory, "TemplateTypeId", templateTypeId, "Field", "<field>" + xml(field) + "</field>");
    }

    /** A field definition as the XML the app turns back into JSON (org.json XML form). */
    private static String xml(Object value) throws Exception {
        StringBuilder out = new StringBuilder();
        if (value instanceof JSONObject) {
            JSONObject o = (JSONObject) value;
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object v = o.get(key);
                if (v instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) v).length(); i++) {
                        out.append('<').append(key).append('>').append(xml(((JSONArray) v).get(i))).append("</").append(key).append('>');
                    }
                } else {
                    out.append('<').append(key).append('>').append(xml(v)).append("</").append(key).append('>');
                }
            }
        } else {
            out.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        return out.toString();
    }

    private Reply searchCityOrStates(Call c) throws Exception {
        if (!open(c)) return Reply.unauthorized();
        String mode = c.param("Mode");
        String text = c.param("SearchText").toLowerCase(Locale.ROOT);
        JSONArray source = services.getJSONArray("1".equals(mode) ? "states" : "cities");
        JSONArray out = new JSONArray();
        for (int i = 0; i < source.length(); i++) {
            JSONObject place = source.getJSONObject(i);
            String key = "2".equals(mode) ? place.optString("ZipCode") : place.optString("Name");
            if (!text.isEmpty() && key.toLowerCase(Locale.ROOT).startsWith(text)) out.put(place);
        }
        return Reply.scm(out, "");
    }

    // endregion

    // region submitting and saving

    /** The answers of ResponseXML, as the saved-template rows hold them. */
    private static JSONArray answers(String responseXml) throws Exception {
        JSONArray out = new JSONArray();
        Matcher m = RESPONSE.matcher(responseXml);
        while (m.find()) {
            out.put(object("TCollectionID", Integer.parseInt(m.group(1)), "TCollectionValue", unescape(m.group(4)),
                    "FieldLabel", unescape(m.group(3))));
        }
        return out;
    }

    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /** The labels of the template's mandatory fields that the answers leave empty. */
    private List<String> missing(String templateTypeId, JSONArray answers) throws Exception {
        List<String> missing = new ArrayList<>();
        JSONObject template = services.getJSONObject("templates").optJSONObject(templateTypeId);
        if (template == null) return missing;
        JSONArray fields = template.getJSONArray("fields");
        for (int i = 0; i < fields.length(); i++) {
            JSONObject f = fields.getJSONObject(i);
            if (!f.optBoolean("IsMandatory") || f.getInt("ControlId") == 23) continue;
            String value = "";
            for (int j = 0; j < answers.length(); j++) {
                if (answers.getJSONObject(j).getInt("TCollectionID") == f.getInt("TCollectionId")) {
                    value = answers.getJSONObject(j).getString("TCollectionValue");
                }
            }
            if (value.trim().isEmpty()) {
                String key = f.getJSONObject("Field").optString("LABELML_Key");
                missing.add(services.getJSONObject("labels").getJSONObject("EN").optString(key, key));
            }
        }
        return missing;
    }

    /** A submitted service request (1) or connect-me request (2): checked, kept, answered with its id. */
    private Reply submit(Call c, int requestType) throws Exception {
        if (!open(c)) return Reply.unauthorized();
        String templateTypeId = c.param("TemplateTypeId");
        JSONArray answers = answers(c.param("ResponseXML"));
        boolean billingQuery = "1".equals(c.param("IsBillingQuery"));
        if (requestType == 1 && !services.getJSONObject("templates").has(templateTypeId)) {
            return Reply.refused("The form could not be found.");
        }
        if (c.param("ResponseXML").isEmpty() && c.param("MessageBody").isEmpty()) {
            return Reply.refused("Please fill in the form.");
        }
        // A form's answers come in ResponseXML; a plain query (billing) has only its subject and message.
        List<String> missing = c.param("ResponseXML").isEmpty() ? new ArrayList<>() : missing(templateTypeId, answers);
        if (!missing.isEmpty()) return Reply.refused("Please fill in: " + String.join(", ", missing) + ".");
        JSONArray requests = list("requests");
        String id;
        synchronized (store) {
            id = (requestType == 1 ? "SR" : "CM") + (100501 + requests.length());
            JSONObject request = object("UserID", user(c), "TrasactionID", id, "RequestTypeId", requestType,
                    "TemplateTypeID", templateTypeId.isEmpty() ? 0 : Integer.parseInt(templateTypeId),
                    "ReasonName", c.param("Reason"), "Type", requestType == 1 ? "Service" : billingQuery ? "Billing" : "Connect Me",
                    "SavedDate", today(), "Subject", c.param("Subject"), "MessageBody", c.param("MessageBody"),
                    "MailTo", MAIL_TO, "MailFrom", c.param("FromEMail"), "AttachmentName", c.param("AttachmentName"),
                    "Answers", answers);
            requests.put(request);
            removeSavedForm(c.param("SaveId"), user(c));
        }
        // Topic type 2 is an outage report: it is listed with the current outages.
        if (requestType == 2 && "2".equals(c.param("TopicType"))) OutageRoutes.reportFrom(c, c.param("Reason"));
        String message = "Your request " + id + " has been received. We will get back to you soon.";
        JSONObject table = object("Status", 1, "Message", message, "TopicName", c.param("Reason"), "EncSaveID", id);
        return Reply.scm(object("Table", new JSONArray().put(table)), message);
    }

    /** A form saved to be finished later: a new saved form, or the one named by SaveId again. */
    private Reply save(Call c, int requestType) throws Exception {
        if (!open(c)) return Reply.unauthorized();
        String templateTypeId = c.param("TemplateTypeId");
        JSONArray answers = answers(c.param("ResponseXML"));
        JSONArray saved = list("savedForms");
        JSONObject form;
        synchronized (store) {
            form = savedForm(c.param("SaveId"));
            if (form == null || !form.optString("UserID").equals(user(c))) {
                int number = 7001 + saved.length();
                form = object("SavedID", number, "EncSavedID", "SF" + number, "UserID", user(c));
                saved.put(form);
            }
            put(form, "RequestTypeId", requestType);
            put(form, "TemplateTypeID", templateTypeId);
            put(form, "ReasonName", c.param("Reason"));
            put(form, "Type", requestType == 1 ? "Service" : "Connect Me");
            put(form, "SavedDate", today());
            put(form, "Answers", answers);
        }
        JSONObject table = object("Status", 1, "Message", "Saved", "EncSaveID", form.getString("EncSavedID"));
        return Reply.scm(object("Table", new JSONArray().put(table)), "");
    }

    private JSONObject savedForm(String encSavedId) throws Exception {
        JSONArray saved = list("savedForms");
        for (int i = 0; i < saved.length(); i++) {
            if (saved.getJSONObject(i).optString("EncSavedID").equalsIgnoreCase(encSavedId)) return saved.getJSONObject(i);
        }
        return null;
    }

    private void removeSavedForm(String encSavedId, String userId) throws Exception {
        JSONArray saved = list("savedForms");
        for (int i = saved.length() - 1; i >= 0; i--) {
            JSONObject form = saved.getJSONObject(i);
            if (form.optString("EncSavedID").equalsIgnoreCase(encSavedId) && form.optString("UserID").equals(userId)) saved.remove(i);
        }
    }

    // endregion

    // region submitted requests and saved forms

    private Reply submitted(Call c) throws Exception {
        if (c.fullSession() == null) return Reply.unauthorized();
        JSONArray out = new JSONArray();
        JSONArray requests = list("requests");
        synchronized (store) {
            for (int i = 0; i < requests.length(); i++) {
                JSONObject r = requests.getJSONObject(i);
                if (r.optString("UserID").equals(user(c)) && r.optString("RequestTypeId").equals(c.param("requestTypeId"))) {
                    out.put(object("SavedID", i + 1, "Type", r.optString("Type"), "RequestTypeId", r.optInt("RequestTypeId"),
                            "TemplateTypeID", r.optInt("TemplateTypeID"), "SavedDate", r.optString("SavedDate"),
                            "TrasactionID", r.optString("TrasactionID"), "EncSavedID", i + 1, "ReasonName", r.optString("ReasonName")));
                }
            }
        }
        return Reply.basic(object("Status", 1, "Message", "", "Data", out));
    }

    /** One request by its id: before sign-in any request, after sign-in the user's own. */
    private Reply detail(Call c) throws Exception {
        if (!open(c)) return Reply.unauthorized();
        JSONArray requests = list("requests");
        JSONObject found = null;
        synchronized (store) {
            for (int i = 0; i < requests.length(); i++) {
                JSONObject r = requests.getJSONObject(i);
                boolean visible = c.fullSession() == null || r.optString("UserID").equals(user(c));
                if (visible && r.optString("TrasactionID").equalsIgnoreCase(c.param("ReferenceId"))) found = r;
            }
        }
        if (found == null) {
            return Reply.basic(object("Status", 0, "Message", "No request was found with the ID " + c.param("ReferenceId") + "."));
        }
        JSONObject message = object("MessageId", 1, "MessageDetailId", 1, "Subject", found.optString("Subject"),
                "MessageBody", found.optString("MessageBody"), "MailTo", found.optString("MailTo"),
                "MailFrom", found.optString("MailFrom"), "CreatedDate", found.optString("SavedDate"),
                "CreatedDateDB", found.optString("SavedDate"), "IsRead", true, "IsSaved", false, "IsTrashed", false, "IsReply", false);
        JSONArray attachments = new JSONArray();
        if (!found.optString("AttachmentName").isEmpty()) {
            String name = found.optString("AttachmentName").split(",")[0];
            attachments.put(object("MessageId", 1, "MessageDetailId", 1, "AttachmentId", 1, "AttachmentPath", name,
                    "AttachmentName", name, "AttachmentType", ""));
        }
        JSONObject template = object("ResponseGuId", found.optString("TrasactionID"), "TemplateTypeId", found.optInt("TemplateTypeID"),
                "TopicName", found.optString("ReasonName"), "RequestType", found.optInt("RequestTypeId"), "MessageDetailID", 1);
        JSONObject data = object("GetMessageDetail", new JSONArray().put(message), "GetMessageAttachmentDetail", attachments,
                "objGetMessageCount", new JSONArray(), "GetMessageTemplate", new JSONArray().put(template));
        return Reply.basic(object("Status", 1, "Message", "", "Data", data));
    }

    private Reply savedForms(Call c) throws Exception {
        if (c.fullSession() == null) return Reply.unauthorized();
        JSONArray out = new JSONArray();
        JSONArray saved = list("savedForms");
        synchronized (store) {
            for (int i = 0; i < saved.length(); i++) {
                JSONObject f = saved.getJSONObject(i);
                if (f.optString("UserID").equals(user(c)) && f.optString("RequestTypeId").equals(c.param("requestTypeId"))) {
                    out.put(object("SavedID", f.optInt("SavedID"), "Type", f.optString("Type"), "RequestTypeId", f.optInt("RequestTypeId"),
                            "TemplateTypeID", f.optString("TemplateTypeID"), "SavedDate", f.optString("SavedDate"),
                            "TrasactionID", f.optString("EncSavedID"), "EncSavedID", f.optString("EncSavedID"),
                            "ReasonName", f.optString("ReasonName")));
                }
            }
        }
        return Reply.scm(out, "");
    }

    private Reply deleteSavedForm(Call c) throws Exception {
        if (c.fullSession() == null) return Reply.unauthorized();
        JSONArray saved = list("savedForms");
        synchronized (store) {
            for (int i = 0; i < saved.length(); i++) {
                JSONObject f = saved.getJSONObject(i);
                if (f.optString("SavedID").equals(c.param("SaveID")) && f.optString("UserID").equals(user(c))) {
                    saved.remove(i);
                    return Reply.basic("The saved form has been deleted.");
                }
            }
        }
        return Reply.error(404, "The saved form could not be found.");
    }

    /**
     * A saved form by its id: Table1 its answers (to fill the form in), Table2 the form it belongs
     * to (to open it before sign-in). After sign-in only the user's own forms.
     */
    private Reply savedAnswers(Call c) throws Exception {
        if (!open(c)) return Reply.unauthorized();
        JSONObject form;
        synchronized (store) {
            form = savedForm(c.param("EncSaveID"));
        }
        if (form == null || (c.fullSession() != null && !form.optString("UserID").equals(user(c)))) {
            return Reply.refused("No saved form was found with the ID " + c.param("EncSaveID") + ".");
        }
        JSONObject about = object("SaveID", form.optInt("SavedID"), "TemplateTypeId", form.optString("TemplateTypeID"));
        return Reply.scm(object("Table1", rows(form.optJSONArray("Answers"), form.optString("TemplateTypeID")),
                "Table2", new JSONArray().put(about)), "");
    }

    private static JSONArray rows(JSONArray answers, String templateTypeId) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; answers != null && i < answers.length(); i++) {
            JSONObject a = new JSONObject(answers.getJSONObject(i).toString());
            put(a, "TemplateTypeId", templateTypeId.isEmpty() ? 0 : Integer.parseInt(templateTypeId));
            put(a, "ResponseGuId", "");
            put(a, "IsParent", 1);
            out.put(a);
        }
        return out;
    }

    // endregion

    // region About My Home

    private JSONObject homeAnswers() {
        synchronized (store) {
            if (!store.data().has("homeAnswers")) put(store.data(), "homeAnswers", new JSONObject());
            return store.data().optJSONObject("homeAnswers");
        }
    }

    private Reply homeAnswers(Call c) throws Exception {
        if (c.fullSession() == null) return Reply.unauthorized();
        JSONObject stored = homeAnswers().optJSONObject(c.param("AccountNumber"));
        JSONArray answers = stored == null ? new JSONArray() : stored.getJSONArray("Answers");
        return Reply.scm(object("Table1", rows(answers, stored == null ? "" : stored.optString("TemplateTypeId"))), "");
    }

    private Reply submitHome(Call c) throws Exception {
        if (c.fullSession() == null) return Reply.unauthorized();
        String account = c.param("AccountNumber");
        JSONObject user = store.userById(user(c));
        JSONArray accounts = user == null ? null : user.optJSONArray("Accounts");
        if (accounts == null || Store.find(accounts, "AccountNumber", account, false) == null) {
            return Reply.error(403, "The request is not allowed for this account.");
        }
        JSONArray answers = answers(c.param("ResponseXML"));
        List<String> missing = missing(c.param("TemplateTypeId"), answers);
        if (!missing.isEmpty()) {
            return Reply.scm(object("Table", new JSONArray().put(object("Status", 0,
                    "Message", "Please fill in: " + String.join(", ", missing) + "."))), "");
        }
        synchronized (store) {
            put(homeAnswers(), account, object("TemplateTypeId", c.param("TemplateTypeId"), "Answers", answers));
        }
        return Reply.scm(object("Table", new JSONArray().put(object("Status", 1,
                "Message", "Thank you. Your home profile has been saved."))), "");
    }

    // endregion
}
