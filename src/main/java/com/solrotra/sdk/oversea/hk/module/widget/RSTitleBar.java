/*
 * A title bar view with a title and two image buttons, built by inflating a fixed layout into
 * itself. initView runs from every constructor: it hides both buttons, then applies custom XML
 * attributes that can show the buttons, set the title text and size, and name click handler
 * methods. The bar is the click listener for both buttons and forwards each tap to the matching
 * left or right listener, which comes either from a setter or from a named handler. A named
 * handler is looked up by reflection on its first tap, walking from the view's context through
 * wrapped base contexts, as android:onClick does.
 */
package com.solrotra.sdk.oversea.hk.module.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrotra.sdk.oversea.hk.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 标题栏
 */

public class RSTitleBar extends LinearLayout implements View.OnClickListener {


    /**
     * These are the ids that onClick compares against to tell the two buttons apart.
     */
    public static int backButtonId = R.id.rs_ibtn_title_bar_back;

    public static int rightButtonId = R.id.rs_ibtn_title_bar_right;


    private ImageButton backButton;
    private ImageButton rightButton;
    private TextView titleView;

    /**
     * A null listener makes a tap on that button do nothing.
     */
    private OnClickListener leftClickListener;
    private OnClickListener rightClickListener;

    public RSTitleBar(Context context) {
        super(context);
        initView(context, null);
    }

    public RSTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RSTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public RSTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {

        LayoutInflater.from(context).inflate(R.layout.lorveren_sdk_title_bar, this);

        backButton = (ImageButton) findViewById(R.id.rs_ibtn_title_bar_back);
        rightButton = (ImageButton) findViewById(R.id.rs_ibtn_title_bar_right);
        titleView = (TextView) findViewById(R.id.rs_tv_title_bar_title);


        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // INVISIBLE rather than GONE keeps the buttons' space, so the title stays in place; a
        // button is shown only when its attribute is set to true.
        backButton.setVisibility(INVISIBLE);
        rightButton.setVisibility(INVISIBLE);

        if (attrs != null) {

            TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.RSTitleBar);

            // Only attributes present in XML are visited, so any that are not set keep the
            // defaults applied above.
            int indexCount = styledAttributes.getIndexCount();

            for (int i = 0; i < indexCount; i++) {

                int attr = styledAttributes.getIndex(i);

                if (attr == R.styleable.RSTitleBar_leftButtonVisible) {

                    backButton.setVisibility(styledAttributes.getBoolean(attr, true) ? VISIBLE : INVISIBLE);

                } else if (attr == R.styleable.RSTitleBar_rightButtonVisible) {

                    rightButton.setVisibility(styledAttributes.getBoolean(attr, true) ? VISIBLE : INVISIBLE);

                } else if (attr == R.styleable.RSTitleBar_titleText) {

                    titleView.setText(styledAttributes.getString(attr));

                } else if (attr == R.styleable.RSTitleBar_leftButtonOnClick) {

                    // A restricted context is refused at once because the handler lookup must
                    // search context classes, matching the platform rule for android:onClick.
                    if (context.isRestricted()) {
                        throw new IllegalStateException("The android:onClick attribute cannot "
                                + "be used within a restricted context");
                    }

                    final String handlerName = styledAttributes.getString(attr);
                    if (handlerName != null) {
                        // The listener is tied to this bar, so the method is searched for on the
                        // bar's context chain; a later setter call replaces it.
                        leftClickListener = new DeclaredClickListener(this, handlerName);
                    }

                } else if (attr == R.styleable.RSTitleBar_rightButtonOnClick) {

                    if (context.isRestricted()) {
                        throw new IllegalStateException("The android:onClick attribute cannot "
                                + "be used within a restricted context");
                    }

                    final String handlerName = styledAttributes.getString(attr);
                    if (handlerName != null) {
                        rightClickListener = new DeclaredClickListener(this, handlerName);
                    }

                } else if(attr == R.styleable.RSTitleBar_titleTextSize) {

                    // The dimension is already converted to pixels, so it is applied with
                    // COMPLEX_UNIT_PX to avoid scaling it a second time.
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,styledAttributes.getDimensionPixelSize(attr,0));

                }
            }

            // Recycling returns the array to the framework, so it must not be read after this
            // point.
            styledAttributes.recycle();


        }

    }

    /**
     * The setters return the bar so that calls can be chained.
     */
    public RSTitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public RSTitleBar setTitle(int titleRes) {
        titleView.setText(titleRes);
        return this;
    }

    public RSTitleBar setLeftClickListener(OnClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
        return this;
    }

    public RSTitleBar setRightClickListener(OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }


    @Override
    public void onClick(View v) {

        // Only the two buttons use this listener, so comparing ids is enough to route each tap.
        if (v.getId() == R.id.rs_ibtn_title_bar_back) {
            if (leftClickListener != null) {
                leftClickListener.onClick(v);
            }
        } else if (v.getId() == R.id.rs_ibtn_title_bar_right) {
            if (rightClickListener != null) {
                rightClickListener.onClick(v);
            }

        }
    }

    /**
     * Resolves the named method lazily and then caches both the method and the context that owns
     * it, so later taps invoke it directly.
     */
    private static class DeclaredClickListener implements View.OnClickListener {
        private final View view;
        private final String handlerName;

        private Context targetContext;
        private Method method;

        public DeclaredClickListener(View view, String handlerName) {
            this.view = view;
            this.handlerName = handlerName;
        }

        /**
         * Walks from the given context down through each ContextWrapper's base context, skipping
         * restricted ones, and stops at the first public method with the handler name that takes a
         * View. getMethod throws when the method is missing, which moves the search on to the next
         * context. If no context matches, it throws naming the view's class and, when it has one,
         * its id entry name.
         */
        private void resolveHandler(Context context, String name) {
            while (context != null) {
                try {
                    if (!context.isRestricted()) {

                        final Method method = context.getClass().getMethod(handlerName, View.class);
                        if (method != null) {
                            this.method = method;
                            this.targetContext = context;
                            return;
                        }
                    }
                } catch (NoSuchMethodException ignored) {
                }

                if (context instanceof ContextWrapper) {
                    context = ((ContextWrapper) context).getBaseContext();
                } else {
                    context = null;
                }
            }

            // The view here is the title bar itself, so the id in the message is the bar's id, not
            // a button's.
            final int id = view.getId();
            final String idText = id == View.NO_ID ? "" :
                    " with id '" + view.getContext().getResources().getResourceEntryName(id) + "'";

            throw new IllegalStateException("Could not find method "
                    + handlerName + "(View) in a parent or ancestor Context for android:onClick "
                    + "attribute defined on view " + view.getClass() + idText);
        }

        @Override
        public void onClick(View v) {
            // Resolution runs on the first tap; if it throws, nothing is cached and the next tap
            // tries again.
            if (method == null) {
                resolveHandler(view.getContext(), handlerName);
            }

            // Reflection errors are rethrown unchecked with their cause, so an exception from the
            // handler surfaces from the click.
            try {
                method.invoke(targetContext, v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Could not execute non-"
                        + "public method for android:onClick", e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Could not execute "
                        + "method for android:onClick", e);
            }
        }
    }
}
