// Stand-in for Android-PickerView's BasePickerView: a dialog holding the caller's custom layout
// (its buttons call returnData/dismiss) above the wheels. Shown at the bottom as a sheet, or in
// the centre when built as a dialog.
package picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

import listener.PickerDismissListener;
import pickerlistener.CustomLayoutListener;

public abstract class BasePicker {

    private final Context context;
    private final Dialog dialog;
    /** Where the subclass puts its wheels. */
    protected final LinearLayout wheels;
    private PickerDismissListener onDismissListener;

    protected BasePicker(Context context, int layoutRes, CustomLayoutListener layoutListener,
                         int gravity, boolean cancelable) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // With no layout given this stub shows no header at all, unlike the library, whose default
        // layout brings its own confirm and cancel buttons.
        View custom = layoutRes != 0 ? LayoutInflater.from(context).inflate(layoutRes, root, false) : null;
        if (custom != null) {
            root.addView(custom);
        }
        wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // This stub always uses a Dialog, whereas the library shows its bottom sheet by adding the
        // view to the activity's decor view and uses a dialog only in dialog mode.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(gravity);
            window.setLayout(gravity == Gravity.BOTTOM ? ViewGroup.LayoutParams.MATCH_PARENT
                    : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            }
        });
        if (custom != null && layoutListener != null) {
            layoutListener.onCustomLayout(this, custom);
        }
    }

    public Context getContext() {
        return context;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(PickerDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /** Adds one wheel of items (hidden while it has none) to the wheels row. */
    protected NumberPicker addWheel(boolean cyclic) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTag(cyclic);
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        setItems(wheel, null);
        return wheel;
    }

    /** Shows the items' texts (a PickerData's picker text, else toString) on the wheel. */
    protected static void setItems(NumberPicker wheel, List<?> items) {
        int count = items == null ? 0 : items.size();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                Object item = items.get(i);
                texts[i] = item == null ? "" : item instanceof PickerData
                        ? ((PickerData) item).getPickerViewText() : item.toString();
            }
            wheel.setDisplayedValues(texts);
        }
        wheel.setWrapSelectorWheel(Boolean.TRUE.equals(wheel.getTag()) && count > 1);
        wheel.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /** Hands the choice on the wheels to the select listener. */
    public abstract void returnData();

    /** The builders' common settings; the look settings the wheels of this stand-in can't show are taken and not used. */
    @SuppressWarnings("unchecked")
    public abstract static class WheelsBuilder<B extends WheelsBuilder<B>> {
        final Context context;
        int layoutRes;
        CustomLayoutListener layoutListener;
        boolean cancelable = true;

        protected WheelsBuilder(Context context) {
            this.context = context;
        }

        public B setLayoutRes(int layoutRes, CustomLayoutListener layoutListener) {
            this.layoutRes = layoutRes;
            this.layoutListener = layoutListener;
            return (B) this;
        }

        public B setItemHeight(int itemHeight) {
            return (B) this;
        }

        public B setTextColorCenter(int color) {
            return (B) this;
        }

        public B setTextColorOut(int color) {
            return (B) this;
        }

        public B setTextSize(int textSize) {
            return (B) this;
        }

        public B setLineSpacingMultiplier(float multiplier) {
            return (B) this;
        }

        public B setItemsVisibleCount(int count) {
            return (B) this;
        }

        public B setDividerVisible(boolean visible) {
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return (B) this;
        }
    }
}
