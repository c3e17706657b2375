/*
 * Robolectric tests for the header and footer bars. The bars are driven by the axmapp showMenu,
 * hideMenu, guildName, battleTimer and nameAndTimer commands, and by the menu tab, the dimmed
 * close overlay and the footer buttons. The header's slide is judged by its top reaching 0 when
 * shown or -headHeight when hidden. The timer tests run the main looper's clock forward and read
 * the mm:ss text.
 */
package com.calvotor.cielark.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.calvotor.cielark.AppTest;
import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;

import java.time.Duration;

import org.junit.Test;

public class HeaderMenuTest extends AppTest {

	@Test
	public void showMenuAndHideMenuSlideTheBarsOnTheirTimers() throws Exception {
		MainActivity activity = startMain();
		// showMenu:1 shows the MENU tab; showMenu:0 later brings the header in without it. The
		// footer sits at the bottom of the display area, at dispAreaHeight - footHeight.
		navigate(activity, "axmapp:showMenu:1");
		idleUntil(() -> activity.headView.getTop() == 0);
		assertEquals(View.VISIBLE, activity.footView.getVisibility());
		assertEquals(activity.dispAreaHeight - activity.footHeight, activity.footView.getTop());
		assertEquals(View.VISIBLE, activity.headView.menuTab.getVisibility());
		assertEquals("MENU", activity.headView.menuTab.getText().toString());

		// hideMenu:2 marks a guild battle, slides the header out and hides the footer.
		navigate(activity, "axmapp:hideMenu:2");
		assertTrue(activity.isGuildBattle);
		idleUntil(() -> activity.headView.getTop() == -activity.headHeight && activity.footView.getVisibility() == View.INVISIBLE);

		navigate(activity, "axmapp:showMenu:0");
		idleUntil(() -> activity.headView.getTop() == 0);
		assertEquals(View.INVISIBLE, activity.headView.menuTab.getVisibility());
	}

	@Test
	public void menuTabOpensMenuAndDimmedOverlayTapHidesIt() throws Exception {
		MainActivity activity = startMain();
		// The tab click shows the close overlay at once, before the header has finished sliding
		// in.
		activity.headView.menuTab.performClick();
		assertEquals(View.VISIBLE, activity.closeButton.getVisibility());
		idleUntil(() -> activity.headView.getTop() == 0);

		activity.closeButton.performClick();
		assertEquals(View.INVISIBLE, activity.closeButton.getVisibility());
		idleUntil(() -> activity.headView.getTop() == -activity.headHeight);
		assertEquals(View.VISIBLE, activity.headView.menuTab.getVisibility());
	}

	@Test
	public void footerButtonsLoadTheirPagesClosingPurchaseAndMiniGame() throws Exception {
		MainActivity activity = startMain();
		// The footer paths come from the footerButtons array, indexed like the footer's children.
		String[] pages = activity.getResources().getStringArray(R.array.footerButtons);
		navigate(activity, "axmapp:purchaseItem:1:1:a:b");
		assertNotNull(idleUntil(() -> activity.axmPurchase));
		// A shop and a mini game are both open before the footer tap, which must close both and
		// show the web view again.
		activity.startMiniGame("p1", "p2");

		activity.footView.getChildAt(1).performClick();
		assertNull(activity.axmPurchase);
		assertNull(activity.miniGame);
		assertEquals(View.VISIBLE, activity.webView.getVisibility());
		// Only button 1 appends session_id to its path; buttons 0, 2, 3 and 4 load their paths
		// unchanged.
		assertEquals("https://" + server.host() + pages[1] + "?session_id=" + activity.sessionID, shadowOf(activity.webView).getLastLoadedUrl());
		for (int i : new int[] {0, 2, 3, 4}) {
			activity.footView.getChildAt(i).performClick();
			assertEquals("https://" + server.host() + pages[i], shadowOf(activity.webView).getLastLoadedUrl());
		}
	}

	@Test
	public void headerShowsGuildNameAndCountsTheBattleTimeDown() throws Exception {
		MainActivity activity = startMain();
		navigate(activity, "axmapp:guildName:Knights");
		assertEquals("Knights", activity.headView.guildName.getText().toString());
		// The arguments are minutes and seconds: 1:5 reads 01:05, and 2 s later 01:03, one second
		// off per tick.
		navigate(activity, "axmapp:battleTimer:1:5");
		assertEquals("01:05", activity.headView.battleTimer.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("01:03", activity.headView.battleTimer.getText().toString());

		// A one-second timer run for 5 s must stop at 00:00 rather than go negative.
		navigate(activity, "axmapp:nameAndTimer:Lions:0:1");
		assertEquals("Lions", activity.headView.guildName.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("00:00", activity.headView.battleTimer.getText().toString());

		// Undefined timer arguments leave the timer at 00:00, and the name from nameAndTimer is
		// still applied.
		navigate(activity, "axmapp:battleTimer:undefined:undefined");
		navigate(activity, "axmapp:nameAndTimer:Tigers:undefined:undefined");
		assertEquals("Tigers", activity.headView.guildName.getText().toString());
		assertEquals("00:00", activity.headView.battleTimer.getText().toString());
	}
}
