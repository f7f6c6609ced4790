/*
 * Stand-in for appcompat 28's DrawableContainer as its shrunk StateListDrawable (d, in the
 * project's own tree) extends it: android.support.v7.d.a.b with its state b.b_2. The served
 * appcompat holds the real one package-private in another package. It keeps the children in its
 * state, shows the selected one and hands bounds, state, level and alpha on to it.
 */
package android.support.v7.d.a;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

class b extends Drawable implements Drawable.Callback {

    static abstract class b_2 extends Drawable.ConstantState {
        final b owner;
        Resources res;
        Drawable[] children;
        int count;
        int f;          // changing configurations
        boolean k;      // variable padding
        boolean n;      // constant size
        int C;          // enter fade duration
        int D;          // exit fade duration
        boolean z = true; // dither

        b_2(b_2 orig, b owner, Resources res) {
            this.owner = owner;
            this.res = res;
            if (orig != null) {
                this.f = orig.f;
                this.k = orig.k;
                this.n = orig.n;
                this.C = orig.C;
                this.D = orig.D;
                this.z = orig.z;
                this.count = orig.count;
                this.children = new Drawable[orig.children.length];
                for (int i = 0; i < orig.count; i++) {
                    Drawable.ConstantState cs = orig.children[i].getConstantState();
                    Drawable child = cs == null ? orig.children[i]
                            : (res != null ? cs.newDrawable(res) : cs.newDrawable());
                    child.setCallback(owner);
                    this.children[i] = child;
                }
            } else {
                this.children = new Drawable[10];
                this.count = 0;
            }
        }

        /** Capacity of the child array. */
        final int c() {
            return children.length;
        }

        /** Number of children. */
        final int d() {
            return count;
        }

        /** Adds a child and returns its index. */
        final int a(Drawable drawable) {
            int pos = count;
            if (pos >= children.length) {
                e(pos, pos + 10);
            }
            drawable.mutate();
            drawable.setVisible(false, true);
            drawable.setCallback(owner);
            children[pos] = drawable;
            count++;
            f |= drawable.getChangingConfigurations();
            return pos;
        }

        final Drawable b(int index) {
            return index >= 0 && index < count ? children[index] : null;
        }

        /** Called once when the owning drawable is mutated. */
        void a() {
        }

        public void e(int oldSize, int newSize) {
            Drawable[] grown = new Drawable[newSize];
            System.arraycopy(children, 0, grown, 0, oldSize);
            children = grown;
        }

        @Override
        public int getChangingConfigurations() {
            return f;
        }
    }

    private b_2 state;
    private Drawable current = null;
    private int currentIndex = -1;
    private int alpha = 255;
    private ColorFilter colorFilter = null;
    private boolean mutated = false;

    protected void a(b_2 state) {
        this.state = state;
        if (currentIndex >= 0) {
            current = state.b(currentIndex);
        }
    }

    /** A copy of the state for mutate(); the subclass makes its own kind. */
    b_2 c() {
        return state;
    }

    /** Takes the density of the given resources for the children. */
    final void a(Resources resources) {
        if (resources != null) {
            state.res = resources;
        }
    }

    /** Shows child idx (or none for -1); true when the shown child changed. */
    boolean a(int idx) {
        if (idx == currentIndex) {
            return false;
        }
        if (current != null) {
            current.setVisible(false, false);
        }
        Drawable next = state.b(idx);
        if (next != null) {
            current = next;
            currentIndex = idx;
            next.setAlpha(alpha);
            next.setColorFilter(colorFilter);
            next.setState(getState());
            next.setLevel(getLevel());
            next.setBounds(getBounds());
            next.setVisible(isVisible(), true);
        } else {
            current = null;
            currentIndex = -1;
        }
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (current != null) {
            current.setBounds(bounds);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        return current != null && current.setState(stateSet);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return current != null && current.setLevel(level);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (current != null) {
            current.setVisible(visible, restart);
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        if (current != null) {
            current.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        if (current != null) {
            current.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return current == null || !current.isVisible() ? PixelFormat.TRANSPARENT : current.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        return current != null ? current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return current != null ? current.getIntrinsicHeight() : -1;
    }

    @Override
    public Drawable getCurrent() {
        return current != null ? current : this;
    }

    @Override
    public ConstantState getConstantState() {
        return state;
    }

    @Override
    public Drawable mutate() {
        if (!mutated && super.mutate() == this) {
            b_2 copy = c();
            a(copy);
            mutated = true;
        }
        return this;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        if (who == current) {
            invalidateSelf();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (who == current) {
            scheduleSelf(what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (who == current) {
            unscheduleSelf(what);
        }
    }
}
