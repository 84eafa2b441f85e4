/*
 * Lets a caller ask the implementer to load a module's fragment by name, passing arguments.
 */
package com.pelnelio.scm.application.callback;

import android.os.Bundle;

public interface FragmentCommListener {

       void loadModuleFragment(String moduleName, Bundle bundle);
}
