/*
 * Builds a dropdown as wide as the screen that lists service addresses, one inflated row per
 * address. The current account's row is highlighted, and each row's utility icon is coloured by
 * meter type. Tapping a row passes that address to the owning activity's setDefaultAccount and
 * closes the popup. Each row stores its address as its view tag, so the click handler reads the
 * address from the tapped view and not from the loop index.
 */
package com.pelnelio.scm.application.baseview;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelio.scm.R;
import com.pelnelio.scm.application.data.database.entities.ServiceAddress;
import com.pelnelio.scm.application.utils.SCMUIUtils;

import java.util.List;

import androidx.core.content.ContextCompat;

import com.labo.kaji.relativepopupwindow.RelativePopupWindow;

public class AccountPopupWindow extends RelativePopupWindow {
    LinearLayout layAccountPlaceholder;
    BaseActivity activity;

    /**
     * serviceAddressList must be non-null, and an empty list gives a popup with no rows.
     * curSelectedAddress may be null, in which case no row is highlighted; if it is given, its
     * account number must be non-null because equalsIgnoreCase is called on it.
     */
    public AccountPopupWindow(BaseActivity context, List<ServiceAddress> serviceAddressList, ServiceAddress curSelectedAddress) {
        activity = context;
        View popupView = LayoutInflater.from(context).inflate(R.layout.account_selection_popup, null);
        layAccountPlaceholder = popupView.findViewById(R.id.layAccountPlaceholder);

        // Set content view
        setContentView(popupView);

        // Set size
        setWidth(getDesiredWidth(context));
        // Width is the full display width in pixels from getDesiredWidth, and height grows with
        // the number of rows.
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Set focusable and outside touchable
        setFocusable(true);
        // Together with focusable, this lets a touch outside the popup dismiss it.
        setOutsideTouchable(true);

        // Set elevation
        setElevation(40f);

        // Initialize and render the layout
        layAccountPlaceholder.removeAllViews();
        // Rows are added in list order, so the popup shows addresses in the same order as
        // serviceAddressList.
        for (int idx = 0; idx < serviceAddressList.size(); idx++) {
            View layAccountItem = LayoutInflater.from(context).inflate(R.layout.account_selection_popup_item, null);
            TextView txtAccountName = layAccountItem.findViewById(R.id.txtAccountName);
            layAccountItem.findViewById(R.id.txtDefaultIcon);
            TextView iconUtilityType = layAccountItem.findViewById(R.id.icUtilityType);
            boolean isElectric = false;

            // Meter type "E" or "e" counts as electric; a null, empty or other value, such as "G",
            // does not.
            if (!TextUtils.isEmpty(serviceAddressList.get(idx).getMeterType()) && serviceAddressList.get(idx).getMeterType().equalsIgnoreCase("E")) {
                isElectric = true;
            } else {
                isElectric = false;
            }

            // Mark as selected
            if (curSelectedAddress != null
                    && curSelectedAddress.getUtilityAccountNumber().equalsIgnoreCase(serviceAddressList.get(idx).getUtilityAccountNumber())) {
                // Rows are matched by utility account number ignoring case, so an equal account
                // from a different object is still highlighted; every other row gets a transparent
                // background.
                layAccountItem.setBackgroundColor(ContextCompat.getColor(context, R.color.account_dropdown_selected_color));

            } else {
                layAccountItem.setBackgroundColor(Color.TRANSPARENT);
            }
            iconUtilityType.setText(serviceAddressList.get(idx).getUtilityTypeIcon());
            if (isElectric) {
                // The theme colour string must be in a format Color.parseColor accepts, otherwise
                // it throws; non-electric icons use the orange resource.
                iconUtilityType.setTextColor(Color.parseColor(SCMUIUtils.INSTANCE.getThemeColor()));
            } else {
                iconUtilityType.setTextColor(ContextCompat.getColor(context, R.color.orange));
            }
            // Account name
            txtAccountName.setText(serviceAddressList.get(idx).getHeaderText());
            // Event handler
            layAccountItem.setTag(serviceAddressList.get(idx));
            // The default account is set before the popup is dismissed.
            layAccountItem.setOnClickListener((view) -> {

                ServiceAddress selectAccount = (ServiceAddress) view.getTag();
                context.setDefaultAccount(selectAccount);
                dismiss();
            });
            layAccountPlaceholder.addView(layAccountItem);
        }


    }

    /**
     * Reads the default display's metrics and returns its width in pixels.
     */
    private int getDesiredWidth(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public BaseActivity getActivity() {
        return activity;
    }
}
