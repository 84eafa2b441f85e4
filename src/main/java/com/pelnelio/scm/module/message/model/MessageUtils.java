/*
 * Builds the fixed set of message categories, each paired with a localized label text.
 */
package com.pelnelio.scm.module.message.model;

import com.pelnelio.scm.R;
import com.pelnelio.scm.application.utils.Utility;

import java.util.ArrayList;

public final class MessageUtils {
    public static final MessageUtils INSTANCE = new MessageUtils();

    private MessageUtils() {
    }

    /**
     * Returns a new list on every call, so a caller may reorder or edit it without affecting other
     * callers; labels are looked up through Utility.getLabelText at call time. The order is
     * ALL_MAIL, OUTAGE, BILLING, SERVICE, CONNECT_ME, each built with false as its third argument,
     * and the starting capacity of 0 only means the backing array grows on the first add.
     */
    public static ArrayList<MessageCategory> getMessageCategories() {
        ArrayList<MessageCategory> messageCategories = new ArrayList<MessageCategory>(0);

        messageCategories.add(new MessageCategory(MessageCategory.ALL_MAIL, Utility.getLabelText(R.string.Notification_AllMail), false));
        messageCategories.add(new MessageCategory(MessageCategory.OUTAGE, Utility.getLabelText(R.string.ML_DASHBOARD_Anchor_Outages), false));
        messageCategories.add(new MessageCategory(MessageCategory.BILLING, Utility.getLabelText(R.string.ML_DASHBOARD_Lbl_Billing), false));
        messageCategories.add(new MessageCategory(MessageCategory.SERVICE, Utility.getLabelText(R.string.ML_Notification_Cell_Label_Service), false));
        messageCategories.add(new MessageCategory(MessageCategory.CONNECT_ME, Utility.getLabelText(R.string.ML_BILLING_Navigation_ConnectMe), false));
        return messageCategories;
    }
}
