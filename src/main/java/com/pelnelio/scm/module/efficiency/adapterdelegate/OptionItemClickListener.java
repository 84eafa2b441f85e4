/*
 * A callback through which an adapter delegate reports which OptionParser row the user tapped.
 */
package com.pelnelio.scm.module.efficiency.adapterdelegate;

import com.pelnelio.scm.module.efficiency.model.OptionParser;

public interface OptionItemClickListener {

    void itemClick(OptionParser option);
}
