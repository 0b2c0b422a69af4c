/*
 * A TextView subclass that applies Constant.NORMAL_FONT in each of its three constructors, so the
 * font is set whether the view is built in code or inflated from XML, with or without a default
 * style attribute.
 */
package jn.app.multiapkmanager.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import jn.app.multiapkmanager.Constant.Constant;

/**
 * TextView that draws in the app's font.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        Initialize();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Initialize();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Initialize();
    }

    private void Initialize() {
        com.draledor.android.reactivedirectorychooser.utils.Constant.setFont(this, Constant.NORMAL_FONT);
    }
}
