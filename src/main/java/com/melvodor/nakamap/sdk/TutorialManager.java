package com.melvodor.nakamap.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * The group list's one-time hints. Each {@link Tutorial} is shown once per device: its
 * {@link Tutorial.Step} tells whether it was shown and, as a step of a TaskSequence, shows it
 * (a {@link HintDialog}) and tells its listener when the user has closed it.
 */
public final class TutorialManager {
    /** The hint on the group list itself. */
    public static final Tutorial GROUP_LIST_HINT = new Tutorial("GROUP_LIST_HINT", "lobi_hint_group_list");
    /** The hint on the notice button. */
    public static final Tutorial NOTICE_HINT = new Tutorial("NOTICE_HINT", "lobi_hint_notice");

    private TutorialManager() {
    }

    /** One hint: a name for its shown flag and the string it shows. */
    public static final class Tutorial {
        private final String key;
        private final String textName;

        Tutorial(String key, String textName) {
            this.key = key;
            this.textName = textName;
        }

        /** The hint's state, to be shown on the screen context (an Activity). */
        public Step load(Context context) {
            return new Step(context, this);
        }

        /** A hint's state and the step that shows it. */
        public static final class Step implements TaskSequence.Queue.Task {
            /** Told when the user has closed the hint. */
            public TaskSequence.Queue.Task.Callback listener;
            private final Context context;
            private final Tutorial tutorial;

            Step(Context context, Tutorial tutorial) {
                this.context = context;
                this.tutorial = tutorial;
            }

            public boolean isShown() {
                return Boolean.TRUE.equals(ChatGroupPrefs.getValue("TUTORIAL", tutorial.key, Boolean.FALSE));
            }

            /** Shows the hint and records it as shown; closing it calls the listener. */
            @Override
            public void start() {
                ChatGroupPrefs.put("TUTORIAL", tutorial.key, Boolean.TRUE);
                HintDialog dialog = new HintDialog(context, ResourceHelper.getId("string", tutorial.textName));
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * A small hint bubble; a tap closes it, and with a duration it closes by itself after that
     * many milliseconds. Made with an Activity, it tells how to switch accounts.
     */
    public static class HintDialog extends Dialog {
        private int duration;

        public HintDialog(Context activity) {
            this(activity, ResourceHelper.getId("string", "lobi_hint_switch_account"));
        }

        HintDialog(Context context, int textId) {
            super(context);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(ResourceHelper.getId("layout", "lobi_hint_dialog"));
            setCanceledOnTouchOutside(true);
            TextView text = (TextView) findViewById(ResourceHelper.getId("id", "lobi_hint_dialog_text"));
            text.setText(textId);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        /** Closes the hint milliseconds after show (0: stays until tapped). */
        public void setDuration(int milliseconds) {
            this.duration = milliseconds;
        }

        @Override
        public void show() {
            super.show();
            if (duration > 0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            dismiss();
                        }
                    }
                }, duration);
            }
        }
    }
}
