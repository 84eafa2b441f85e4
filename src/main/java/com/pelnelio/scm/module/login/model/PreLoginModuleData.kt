/*
 * Pairs a module with a mutable counter that starts at zero.
 */
package com.pelnelio.scm.module.login.model

import com.pelnelio.scm.application.constants.SCMModule

data class PreLoginModuleData(val module: SCMModule,var counter:Int = 0)
