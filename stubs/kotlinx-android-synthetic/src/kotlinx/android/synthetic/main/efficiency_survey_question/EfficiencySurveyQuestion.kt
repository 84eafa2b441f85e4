// Stand-in for the Kotlin Android Extensions synthetic properties of layout efficiency_survey_question (the compiler
// plugin is gone from Kotlin): each view that EfficiencySurveyQuestion.kt uses, looked up by its id
// in the app's R, on Activity and Fragment, as the plugin gave them.
package kotlinx.android.synthetic.main.efficiency_survey_question

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

val Activity.btnSubmit: View get() = findViewById<View>(R.id.btnSubmit)
val Fragment.btnSubmit: View get() = requireView().findViewById<View>(R.id.btnSubmit)

val Activity.rcSurveyQuestion: RecyclerView get() = findViewById<RecyclerView>(R.id.rcSurveyQuestion)
val Fragment.rcSurveyQuestion: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rcSurveyQuestion)
