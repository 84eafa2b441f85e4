// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_ebill_edit_dialog (the compiler
// plugin is gone from Kotlin): each view that EditEBillDialogFragment.kt uses, looked up by its id
// in the app's R, on View, as the plugin gave them.
package kotlinx.android.synthetic.main.fragment_ebill_edit_dialog.view

import android.view.View
import android.widget.CompoundButton
import com.pelnelio.scm.R

val View.btnDone: View get() = findViewById<View>(R.id.btnDone)

val View.chkUseForAllPayment: CompoundButton get() = findViewById<CompoundButton>(R.id.chkUseForAllPayment)

val View.rb_EBilling: CompoundButton get() = findViewById<CompoundButton>(R.id.rb_EBilling)

val View.rb_Paper: CompoundButton get() = findViewById<CompoundButton>(R.id.rb_Paper)

val View.tv_Address: View get() = findViewById<View>(R.id.tv_Address)

val View.txtEmailHelperText: View get() = findViewById<View>(R.id.txtEmailHelperText)
