/*
 * Shows text in a TextView by posting one reused Runnable to a supplied Handler, so the view is
 * updated on that Handler's thread. Each update method stores a string or a resource id, plus an
 * alert flag, in the shared runnable. It then drops any pending post of the runnable and posts it
 * again. When the runnable runs with alert set, the text blinks without end; otherwise the text is
 * shown steadily.
 */
package org.welrivel.ui;

import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class UpdateTextViewHelper
{
    private final Handler handler;
    
    /**
     * One runnable is shared by every update call, so its fields hold only the most recent request
     * when it finally runs.
     */
    private final UpdateTextViewRunnable runnableUdapter;
    
    public UpdateTextViewHelper(TextView view, Handler handler)
    {
        this.handler = handler;
        this.runnableUdapter = new UpdateTextViewRunnable(view);
    }
    
    public void updateText(final String text)
    {
        runnableUdapter.alert = false;
        runnableUdapter.setText(text);
        // Removing before posting keeps at most one queued copy, so a burst of updates leads to a
        // single run with the last values.
        handler.removeCallbacks(runnableUdapter);
        handler.post(runnableUdapter);
    }
    
    public void updateTextId(final int textId)
    {
        runnableUdapter.alert = false;
        runnableUdapter.setTextId(textId);
        handler.removeCallbacks(runnableUdapter);
        handler.post(runnableUdapter);
    }

    public void updateAlertText(final String text)
    {
        runnableUdapter.setText(text);
        runnableUdapter.alert = true;
        handler.removeCallbacks(runnableUdapter);
        handler.post(runnableUdapter);
    }
    
    public void updateAlertTextId(final int textId)
    {
        runnableUdapter.setTextId(textId);
        runnableUdapter.alert = true;
        handler.removeCallbacks(runnableUdapter);
        handler.post(runnableUdapter);
    }
    
    private class UpdateTextViewRunnable implements Runnable
    {
        private String text;
        private int textId;
        /**
         * Picks whether run() shows text or textId; each setter sets it, so the last setter called
         * wins.
         */
        private boolean useId;
        
        private boolean alert = false;
        
        private final TextView textView;
        
        public UpdateTextViewRunnable(TextView view)
        {
            this.textView = view;
        }
        
        protected void setText(String text)
        {
            this.useId = false;
            this.text = text;
        }
        
        protected void setTextId(int textId)
        {
            this.useId = true;
            this.textId = textId;
        }

        @Override
        public void run()
        {
            // Clearing first stops a blink left by an earlier alert, so a plain update shows
            // steady text.
            textView.clearAnimation();
            
            if (useId)
                textView.setText(textId);
            else
                textView.setText(text);
            
            if (alert)
            {
                // Fades from transparent to opaque over 50 ms after a 20 ms offset, then reverses
                // forever, blinking until the next run clears it.
                Animation anim = new AlphaAnimation(0, 1);
                anim.setDuration(50); //You can manage the blinking time with this parameter
                anim.setStartOffset(20);
                anim.setRepeatMode(Animation.REVERSE);
                anim.setRepeatCount(Animation.INFINITE);
                textView.startAnimation(anim);
            }
            
            textView.invalidate();
        }
    }
}
