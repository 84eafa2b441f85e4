// Stand-in for the Kotlin Android Extensions synthetic properties of layout service_account_fragment (the compiler
// plugin is gone from Kotlin): each view that ServiceAccountsFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.service_account_fragment

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.pelnelio.scm.R

val Activity.btnAddNewAddress: View get() = findViewById<View>(R.id.btnAddNewAddress)
val Fragment.btnAddNewAddress: View get() = requireView().findViewById<View>(R.id.btnAddNewAddress)

val Activity.rcvServiceAccountList: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvServiceAccountList)
val Fragment.rcvServiceAccountList: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvServiceAccountList)

val Activity.srlAccounts: SwipeRefreshLayout? get() = findViewById<SwipeRefreshLayout>(R.id.srlAccounts)
val Fragment.srlAccounts: SwipeRefreshLayout? get() = view?.findViewById<SwipeRefreshLayout>(R.id.srlAccounts)
