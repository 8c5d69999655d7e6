// Stand-in for a Material click-listener lambda class, called under a short name: kind 4 runs a () -> Unit action on click.
package com.google.android.material.datepicker;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class l_2 implements View.OnClickListener {
    public final Object target;

    public l_2(int kind, Object target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Kind 4 is the only kind the app builds.
        ((Function0) target).invoke();
    }
}
