// Stand-in for the Kotlin Android Extensions synthetic properties of layout myapplication_status_details_fragment (the compiler
// plugin is gone from Kotlin): each view that MyApplicationStatusDetailsFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.myapplication_status_details_fragment

import android.app.Activity
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.btnCancelApplication: View get() = findViewById<View>(R.id.btnCancelApplication)
val Fragment.btnCancelApplication: View get() = requireView().findViewById<View>(R.id.btnCancelApplication)

val Activity.detail_image: ImageView get() = findViewById<ImageView>(R.id.detail_image)
val Fragment.detail_image: ImageView get() = requireView().findViewById<ImageView>(R.id.detail_image)

val Activity.rcvWaysToSaveList: RecyclerView get() = findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
val Fragment.rcvWaysToSaveList: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcvWaysToSaveList)
