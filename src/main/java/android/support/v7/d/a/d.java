/*
 * Picks one child drawable to show by matching the current view state against a state set stored
 * for each child, and reads those pairs from a selector-style XML element. Inflation starts in
 * b(...), which copies the top-level attributes into the shared d.a state and then walks the
 * <item> children; each item gives a state set from its boolean attributes and a drawable from its
 * drawable attribute or a nested tag, and both are stored together through d.a.a(int[], Drawable).
 * onStateChange finds the first stored set that matches and passes its index to the inherited
 * a(int). A d.a built from another one shares its state-set array until mutate() deep-copies it,
 * and the override of a(b.b_2) keeps a_5 pointing at whatever state is installed.
 */
package android.support.v7.d.a;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.res.TypedArrayUtils;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.util.StateSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class d extends b {
    /**
     * The installed state as a d.a, set by the override of a(b.b_2), so the state-set lookups can
     * reach L.
     */
    private d.a a_5;
    /**
     * Set after the first mutate() that went through, so the state-set array is copied at most
     * once.
     */
    private boolean b;

    static class a extends b.b_2 {
        // one state set per child drawable, indexed like the children
        int[][] L;

        /**
         * Given a source state, this shares its L array (the same reference, not a copy) until a()
         * runs; otherwise it starts with an empty slot array sized by the inherited c().
         */
        a(d.a p, d owner, Resources res) {
            super(p, owner, res);
            if (p != null) {
                this.L = p.L;
            } else {
                this.L = new int[c()][];
            }
        }

        /**
         * Deep-copies L by cloning each inner array and keeping null slots as null, so edits after
         * mutate() do not reach other drawables built from the same source state.
         */
        @Override
        void a() {
            int[][] arr = new int[this.L.length][];
            for (int i = this.L.length - 1; i >= 0; i--) {
                arr[i] = this.L[i] != null ? (int[]) this.L[i].clone() : null;
            }
            this.L = arr;
        }

        /**
         * Stores the state set at the child position returned by the inherited a(Drawable), which
         * keeps L parallel to the children, and returns that position.
         */
        int a(int[] stateSet, Drawable drawable) {
            int pos = a(drawable);
            this.L[pos] = stateSet;
            return pos;
        }

        /**
         * Linear scan over the first d() slots where the first match wins, so earlier items take
         * priority. In a spec, a positive id requires that state and a negative id requires its
         * absence. For example, specs [pressed] and [] against the state {pressed, enabled} give
         * 0, and against {enabled} they give 1. Returns -1 when no spec matches.
         */
        int b(int[] stateSet) {
            int[][] stateSets = this.L;
            int N = d();
            for (int i = 0; i < N; i++) {
                if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Each new drawable wraps a fresh d.a copied from this one, so it starts out sharing this
         * L array.
         */
        @Override
        public Drawable newDrawable() {
            return new d(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new d(this, res);
        }

        /**
         * After the inherited resize, this copies the first oldSize state sets into a new array of
         * newSize, so L stays as long as the child slots.
         */
        @Override
        public void e(int oldSize, int newSize) {
            super.e(oldSize, newSize);
            int[][] newStateSets = new int[newSize][];
            System.arraycopy(this.L, 0, newStateSets, 0, oldSize);
            this.L = newStateSets;
        }
    }

    /**
     * Installs the given state only when it is non-null, and does not run onStateChange, so no
     * child is picked here.
     */
    d(d.a state) {
        if (state != null) {
            a(state);
        }
    }

    d() {
        this(null, null);
    }

    /**
     * Wraps a new d.a copied from state (or a fresh one when state is null), then picks the child
     * for the current state right away.
     */
    d(d.a state, Resources res) {
        a(new d.a(state, this, res));
        onStateChange(getState());
    }

    /**
     * Always reports true so that state changes are delivered to onStateChange even before any
     * item is added.
     */
    @Override
    public boolean isStateful() {
        return true;
    }

    /**
     * If nothing matches the real state, the lookup is retried with StateSet.WILD_CARD (an empty
     * state), so an item whose spec holds only negated states or is empty can still be chosen.
     * a(idx) is written first in the || so the selection always runs, even when super already
     * reported a change.
     */
    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = super.onStateChange(stateSet);
        int idx = this.a_5.b(stateSet);
        if (idx < 0) {
            idx = this.a_5.b(StateSet.WILD_CARD);
        }
        return a(idx) || changed;
    }

    /**
     * The order matters. Top-level attributes are read and the TypedArray is recycled before the
     * parser walks into the children, and onStateChange runs last, once every item has been added,
     * so the initial child reflects the full list.
     */
    public void b(Context context, Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        TypedArray array = TypedArrayUtils.obtainAttributes(resources, theme, attrs, android.support.v7.appcompat.R.styleable.StateListDrawable);
        setVisible(array.getBoolean(android.support.v7.appcompat.R.styleable.StateListDrawable_android_visible, true), true);
        a(array);
        a(resources);
        array.recycle();
        a(context, resources, parser, attrs, theme);
        onStateChange(getState());
    }

    /**
     * Each attribute falls back to the value already in the state, so an attribute left out keeps
     * the earlier setting. Changing configurations are merged only on API 21 and above, where
     * TypedArray.getChangingConfigurations exists.
     */
    private void a(TypedArray array) {
        d.a state = this.a_5;
        if (Build.VERSION.SDK_INT >= 21) {
            state.f |= array.getChangingConfigurations();
        }
        state.k = array.getBoolean(android.support.v7.appcompat.R.styleable.StateListDrawable_android_variablePadding, state.k);
        state.n = array.getBoolean(android.support.v7.appcompat.R.styleable.StateListDrawable_android_constantSize, state.n);
        state.C = array.getInt(android.support.v7.appcompat.R.styleable.StateListDrawable_android_enterFadeDuration, state.C);
        state.D = array.getInt(android.support.v7.appcompat.R.styleable.StateListDrawable_android_exitFadeDuration, state.D);
        state.z = array.getBoolean(android.support.v7.appcompat.R.styleable.StateListDrawable_android_dither, state.z);
    }

    /**
     * innerDepth is one below the selector element, so only its direct <item> children are read.
     * Deeper tags and non-item tags are skipped, and the loop ends at the selector's closing tag
     * or at the end of the document.
     */
    private void a(Context context, Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        d.a state = this.a_5;
        int innerDepth = parser.getDepth() + 1;
        while (true) {
            int type = parser.next();
            if (type == XmlPullParser.END_DOCUMENT) {
                return;
            }
            int depth = parser.getDepth();
            if (depth < innerDepth && type == XmlPullParser.END_TAG) {
                return;
            }
            if (type != XmlPullParser.START_TAG || depth > innerDepth || !parser.getName().equals("item")) {
                continue;
            }
            TypedArray array = TypedArrayUtils.obtainAttributes(resources, theme, attrs, android.support.v7.appcompat.R.styleable.StateListDrawableItem);
            Drawable drawable = null;
            // The default is -1 and only a positive resource id loads a drawable, so a missing or
            // zero attribute falls through to the nested-tag path.
            int drawableRes = array.getResourceId(android.support.v7.appcompat.R.styleable.StateListDrawableItem_android_drawable, -1);
            if (drawableRes > 0) {
                drawable = AppCompatResources.getDrawable(context, drawableRes);
            }
            array.recycle();
            // The state set is read while the parser still sits on the <item> tag, before any
            // child tag is consumed.
            int[] stateSet = a(attrs);
            // without a drawable attribute the drawable is defined by the first child tag
            if (drawable == null) {
                int childType;
                // Whitespace TEXT events are skipped. Any event other than a start tag, such as
                // the item's own end tag, means no drawable was given, and the parser throws.
                do {
                    childType = parser.next();
                } while (childType == XmlPullParser.TEXT);
                if (childType != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException(parser.getPositionDescription()
                            + ": <item> tag requires a 'drawable' attribute or child tag defining a drawable");
                }
                // The overload that takes a theme is used only on API 21 and above.
                if (Build.VERSION.SDK_INT >= 21) {
                    drawable = Drawable.createFromXmlInner(resources, parser, attrs, theme);
                } else {
                    drawable = Drawable.createFromXmlInner(resources, parser, attrs);
                }
            }
            state.a(stateSet, drawable);
        }
    }

    /**
     * Each kept attribute becomes its resource id when its value is true and the negated id when
     * it is false. For example, state_pressed="true" and state_enabled="false" give [pressed,
     * -enabled]. Attributes with name resource 0 are also skipped, and the array is trimmed to the
     * j entries actually written.
     */
    int[] a(AttributeSet attrs) {
        int j = 0;
        int count = attrs.getAttributeCount();
        int[] states = new int[count];
        for (int i = 0; i < count; i++) {
            int attrResId = attrs.getAttributeNameResource(i);
            // android:id and android:drawable are not state attributes
            if (!(attrResId == 0 || attrResId == 16842960 || attrResId == 16843161)) {
                int j2 = j + 1;
                if (!attrs.getAttributeBooleanValue(i, false)) {
                    attrResId = -attrResId;
                }
                states[j] = attrResId;
                j = j2;
            }
        }
        return StateSet.trimStateSet(states, j);
    }

    @Override
    public Drawable mutate() {
        // The state-set array is copied only when super.mutate() returns this drawable and no
        // earlier mutate did so.
        if (!this.b && super.mutate() == this) {
            this.a_5.a();
            this.b = true;
        }
        return this;
    }

    /**
     * Copies the current state with this drawable as owner and no Resources, sharing L until a
     * mutate.
     */
    d.a b() {
        return new d.a(this.a_5, this, null);
    }

    @Override
    b.b_2 c() {
        return b();
    }

    @Override
    public void applyTheme(Resources.Theme t) {
        // Theming can change the state, so the child is picked again afterwards.
        super.applyTheme(t);
        onStateChange(getState());
    }

    @Override
    protected void a(b.b_2 state) {
        // States that are not d.a are passed up to the superclass but leave a_5 unchanged.
        super.a(state);
        if (state instanceof d.a) {
            this.a_5 = (d.a) state;
        }
    }
}
