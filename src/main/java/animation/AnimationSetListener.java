/*
 * One listener class with two behaviours, chosen by kind; index and ended mean different things
 * for each. With kind 0, the listener is shared by all items of an AnimationSet. a() counts calls
 * in index, and when the count reaches the item count it notifies the set's listener and resets
 * itself and the set. c() forwards to the set's listener once per run, guarded by ended. With kind
 * 1, c() makes the view visible. a() then applies the visibility stored in index, unless b() has
 * set ended first.
 */
package animation;

import K.X_2;

import k.Z0_2;

import app.dav.f_2;

public final class AnimationSetListener extends f_2 {
    // 0: counts finished animations of an AnimationSet; 1: applies a final visibility to a view.
    public final int kind;
    public final Object holder;
    public boolean ended;
    public int index;

    public AnimationSetListener(AnimationSet animationSet) {
        this.kind = 0;
        this.holder = animationSet;
        this.ended = false;
        this.index = 0;
    }

    public AnimationSetListener(Z0_2 visibilityTarget, int visibility) {
        this.kind = 1;
        this.holder = visibilityTarget;
        this.index = visibility;
        this.ended = false;
    }

    @Override
    public final void a() {
        switch (this.kind) {
            case 0:
                // Example: with three items, the third call raises index to 3, which equals
                // items.size(), so the set listener fires.
                int i = this.index + 1;
                this.index = i;
                AnimationSet animationSet = (AnimationSet) this.holder;
                if (i == animationSet.items.size()) {
                    X_2 animationListener = animationSet.listener;
                    if (animationListener != null) {
                        animationListener.a();
                    }
                    // Clearing index, ended and started lets the same set start again with a fresh
                    // count, and lets c() notify again.
                    this.index = 0;
                    this.ended = false;
                    animationSet.started = false;
                    return;
                }
                return;
            default:
                // Once b() has set ended, the stored visibility is never applied, however often
                // a() is called.
                if (this.ended) {
                    return;
                }
                ((Z0_2) this.holder).a.setVisibility(this.index);
                return;
        }
    }

    @Override
    public void b() {
        switch (this.kind) {
            case 0:
                return;
            default:
                this.ended = true;
                return;
        }
    }

    @Override
    public final void c() {
        switch (this.kind) {
            case 0:
                if (this.ended) {
                    return;
                }
                // Every item calls c(), but ended lets the set listener see it only once per run.
                this.ended = true;
                X_2 animationListener = ((AnimationSet) this.holder).listener;
                if (animationListener != null) {
                    animationListener.c();
                    return;
                }
                return;
            default:
                ((Z0_2) this.holder).a.setVisibility(0);
                return;
        }
    }
}
