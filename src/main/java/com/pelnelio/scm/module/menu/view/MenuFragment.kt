/*
 * Builds the More tab's list from two row kinds: module rows, routed through openModule, and a
 * final legal row that also carries sign out. Two modules get special handling in openModule:
 * PAYMENT_METHODS shows a password dialog instead of navigating, and ABOUT_MY_HOME passes
 * SmartFormActivity arguments. Every other id goes to NavigationUtils with no bundle.
 */
package com.pelnelio.scm.module.menu.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnelio.scm.R
import com.pelnelio.scm.application.baseview.BaseFragment
import com.pelnelio.scm.application.baseview.ToolbarUtils
import com.pelnelio.scm.application.item_decorator.LineDecoration
import com.pelnelio.scm.application.utils.NavigationUtils
import com.pelnelio.scm.application.utils.SCMModuleUtils
import com.pelnelio.scm.application.utils.SharedUser
import com.pelnelio.scm.application.utils.Utility
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegateModuleItem
import com.pelnelio.scm.application.utils.adapter_delegate.AdapterDelegatesManager
import com.pelnelio.scm.application.utils.adapter_delegate.BasicRecyclerViewAdapter
import com.pelnelio.scm.module.menu.model.MyMenuItem
import com.pelnelio.scm.module.menu.view.adapter_deligate.LegalItemAdapterDelegate
import com.pelnelio.scm.module.menu.view.adapter_deligate.MenuListItemAdapterDelegate
import com.pelnelio.scm.module.menu.view.adapter_deligate.PaymentMethodPasswordDialog
import com.pelnelio.scm.module.smart_form.view.SmartFormActivity

/**
 * The dashboard's More tab: one row per module of SCMModuleUtils.getMenuModuleList, each opened
 * through NavigationUtils, then the legal row with the app version and sign out.
 */
class MenuFragment : BaseFragment() {

    /**
     * Rows keep the order of getMenuModuleList, and the legal row is always appended last.
     */
    private fun getMenuList(): ArrayList<AdapterDelegateModuleItem> {
        val list = arrayListOf<AdapterDelegateModuleItem>()
        for (module in SCMModuleUtils.getMenuModuleList()) {
            list.add(
                MenuListItemAdapterDelegate.MyAdapterDelegateModule.ModuleData(
                    MyMenuItem(module.getModuleId(), module.getModuleIconStringRes(), module.getModuleName())
                )
            )
        }
        // The legal row's data is the fixed text "LEGAL", the same id its click passes to
        // NavigationUtils.
        list.add(LegalItemAdapterDelegate.MyAdapterDelegateModule.ModuleData("LEGAL"))
        return list
    }

    /**
     * One delegate is registered per row kind under keys 1 and 2. Their listeners are the only
     * place clicks leave the list.
     */
    private fun getDelegateManagerList(): AdapterDelegatesManager<List<AdapterDelegateModuleItem>> {
        val adapterDelegatesManager = AdapterDelegatesManager<List<AdapterDelegateModuleItem>>()
        adapterDelegatesManager.addDelegate(
            1,
            MenuListItemAdapterDelegate(object : MenuListItemAdapterDelegate.MenuItemClickListener {
                override fun onItemClick(data: MyMenuItem) {
                    openModule(data)
                }
            })
        )
        adapterDelegatesManager.addDelegate(
            2,
            LegalItemAdapterDelegate(object : LegalItemAdapterDelegate.LegalClick {
                override fun onLegalItemClick() {
                    // Legal opens as an ordinary module with an empty bundle.
                    NavigationUtils.openSelectedModule(requireActivity(), "LEGAL", Bundle())
                }

                override fun onSignOutClick() {
                    // Sign out only shows the logout dialog; the dialog decides whether to log
                    // out.
                    Utility.showLogoutDialog(requireActivity())
                }
            })
        )
        return adapterDelegatesManager
    }

    private fun openModule(item: MyMenuItem) {
        // The early return keeps the payment methods from being opened by the generic navigation
        // below.
        if (item.moduleId == "PAYMENT_METHODS") {
            // The password is asked again before the payment methods open.
            PaymentMethodPasswordDialog.show(childFragmentManager, PaymentMethodPasswordDialog.getBundleArguments(),
                object : PaymentMethodPasswordDialog.OnPasswordChange {
                    override fun onPasswordChange(password: String, dialogFragment: DialogFragment) {
                    }
                })
            return
        }
        // The template id falls back to an empty string when no login data is stored, and the row
        // title becomes the form's name.
        val bundle = if (item.moduleId == "ABOUT_MY_HOME") {
            // The same form the sign-in opens for a pending home profile.
            SmartFormActivity.createBundleArguments(
                SharedUser.getLoginData()?.templateTypeId_HomeBusiness ?: "", item.title
            )
        } else null
        // A null bundle is passed for every module other than ABOUT_MY_HOME.
        NavigationUtils.openSelectedModule(requireActivity(), item.moduleId, bundle)
    }

    override fun getToolbarData(): ToolbarUtils.ToolbarData {
        return getTabBarForMenuFragment()
    }

    override fun initViewModel() {
    }

    override fun setObservers() {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rcvMenuList = view.findViewById<RecyclerView>(R.id.rcvMenuList)
        rcvMenuList.layoutManager = LinearLayoutManager(context)
        rcvMenuList.itemAnimator = DefaultItemAnimator()
        rcvMenuList.addItemDecoration(LineDecoration(rcvMenuList.context, isExtraPadding = true))
        // The list is built once per view; menu changes show only after the view is recreated.
        rcvMenuList.adapter = BasicRecyclerViewAdapter(getMenuList(), getDelegateManagerList())
    }

    companion object {
        const val TAG_NAME = "MenuFragment"

        /**
         * Null arguments leave the fragment's arguments untouched.
         */
        fun newInstance(args: Bundle?) = MenuFragment().apply {
            if (args != null)
                arguments = args
        }
    }
}
