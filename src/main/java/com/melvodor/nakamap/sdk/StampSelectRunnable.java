/*
 * Builds the stamp tabs, then picks a page. A non-null value is compared by its string form with
 * each stamp id; a null value selects page 0.
 */
package com.melvodor.nakamap.sdk;

import com.melvodor.libnakamap.activity.stamp.StampActivity;
import com.melvodor.libnakamap.value.StampValue;

final class StampSelectRunnable
    implements Runnable
{
    final StampResultCallback parent;

    final Object value;

    StampSelectRunnable(StampResultCallback parent, Object obj)
    {
        this.parent = parent;
        value = obj;
    }

    public void run()
    {
        parent.activity.setupTabs();
        if (value != null)
        {
            // Restore the page whose stamp id matches the stored value
            String s = value.toString();
            // When no stamp id matches, the loop ends without selecting any tab or page.
            for (int i = 0; i < StampActivity.getStamps().size(); i++)
            {
                if (s.equals(((StampValue)StampActivity.getStamps().get(i)).id))
                {
                    // Only the first matching stamp is used; the method returns right after
                    // scrolling to it.
                    parent.activity.selectTab(i);
                    parent.activity.setCurrentPage(i);
                    parent.activity.scrollTabTo(i);
                    return;
                }
            }

        } else
        {
            parent.activity.selectTab(0);
            parent.activity.setCurrentPage(0);
        }
    }
}
