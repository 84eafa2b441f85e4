package com.pelnelio.scm.application.validator;

import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.pelnelio.scm.application.validator.rules.BaseRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of one value: either the text of a TextInputLayout (which then shows the first failing
 * rule's message as its error) or a fixed text.
 */
public class Validation {

    private final TextInputLayout textInputLayout;
    private final String text;
    private final List<BaseRule> baseRules = new ArrayList<>();

    public Validation(TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
        this.text = null;
    }

    public Validation(String text) {
        this.textInputLayout = null;
        this.text = text;
    }

    public Validation add(BaseRule rule) {
        baseRules.add(rule);
        return this;
    }

    public Validation addValidationRule(BaseRule rule) {
        return add(rule);
    }

    public Validation addAll(List<? extends BaseRule> rules) {
        baseRules.addAll(rules);
        return this;
    }

    public Validation remove(BaseRule rule) {
        baseRules.remove(rule);
        return this;
    }

    public void clearRule() {
        baseRules.clear();
    }

    public List<BaseRule> getBaseRules() {
        return baseRules;
    }

    public TextInputLayout getTextInputLayout() {
        return textInputLayout;
    }

    /** The value the rules are checked against. */
    public String getText() {
        if (textInputLayout != null) {
            EditText editText = textInputLayout.getEditText();
            return editText != null && editText.getText() != null ? editText.getText().toString() : "";
        }
        return text != null ? text : "";
    }
}
