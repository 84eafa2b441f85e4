/*
 * Bare holder for a goal header row; GoalHeaderAdapter finds its views when it binds.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PhotoHolder(v: View) : RecyclerView.ViewHolder(v)
