// Stand-in for the Kotlin Android Extensions synthetic properties of layout fragment_with_rcv (the compiler
// plugin is gone from Kotlin): each view that NewRequestFragment.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.fragment_with_rcv

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.rcvOptions: RecyclerView? get() = findViewById<RecyclerView>(R.id.rcvOptions)
val Fragment.rcvOptions: RecyclerView? get() = view?.findViewById<RecyclerView>(R.id.rcvOptions)
