/*
 * Plays looping background music, one-shot jingles and overlapping sound effects with MediaPlayer,
 * choosing the raw resource by looking up an enum ordinal in one of three maps. BGM uses a single
 * static player, and nowBgm records which track is loaded (DUMMY means none). keepNo remembers the
 * last track asked for even when it was refused, so a finished jingle can restore it through
 * playBgm2. A jingle stops the BGM, starts after a 200 ms delay, and on completion resumes keepNo.
 * Music and jingles are gated on the activity's bgmFlg string and effects on seFlg, and BGM also
 * waits while isPause is set.
 */
package com.calvotor.cielark.lib;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Handler;

import com.calvotor.cielark.MainActivity;
import com.calvotor.cielark.R;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The maps use Integer keys, which lint would otherwise flag for SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class AXMSoundController {


	//******メイン画面BGM*******//
	public enum BgmList {
		/**
		 * Callers pass these ordinals as ints, so reordering constants changes which track a
		 * number plays; DUMMY (0) means "no track" and is refused.
		 */
		DUMMY,
		OPENING,
		MAIN,
		QUEST,
		GACHA,
		BOSS,
		BATTLE,
		EXAMIN,
		HENYA,
		KOC,
		RAID,
		TOWER
	}

	//******ジングル*******//
	public enum JingleList {
		/**
		 * DUMMY (0) is refused by playJingle; the other ordinals index jingleMap.
		 */
		DUMMY,
		BOSS_APPER,
		CLEAR,
		LEVEL_UP,
		EVOLUTION,
		CARD_GET,
		REWARD_GET,
		WIN,
		LOSE;
	}

	//******効果音*******//
	public enum SeList {
		/**
		 * DUMMY (0) is refused by playSe; the other ordinals index seMap.
		 */
		DUMMY,
		SE_DECIDE,
		SE_BATTLE,
		SE_ICON,
		SE_FIRE_SHOKAN,
		SE_THUNDER_SHOKAN,
		SE_EARTH_SHOKAN,
		SE_WATER_SHOKAN,
		SE_WOOD_SHOKAN,
		SE_ENEMY_BIG,
		SE_ENEMY_MIDDLE,
		SE_ENEMY_SMALL,
		SE_SHIP_BIG,
		SE_SHIP_MIDDLE,
		SE_SHIP_SMALL,
		SE_CANCEL,
		SE_CARD_GET,
		SE_CARD_GET_NEW,
		SE_DECIDE_SHORT,
		SE_PARA_DOWN,
		SE_PARA_UP,
		SE_NOTHING_SHOKAN,
		SE_ATTACK_01,
		SE_ATTACK_02,
		SE_BATTLE_IN,
		SE_BATTLE_WIN,
		SE_EXPLOSION_EARTH,
		SE_EXPLOSION_FIRE,
		SE_EXPLOSION_THUNDER,
		SE_EXPLOSION_WATER,
		SE_EXPLOSION_WOOD,
		SE_SWORD,
		SE_WARNING;
	}

	/**
	 * Ordinal to raw resource id; DUMMY has no entry in any map.
	 */
	HashMap<Integer, Integer> bgmMap		= new HashMap<Integer, Integer>();
	HashMap<Integer, Integer> jingleMap	= new HashMap<Integer, Integer>();
	HashMap<Integer, Integer> seMap		= new HashMap<Integer, Integer>();
	/**
	 * Ordinal of the track now loaded in bgm, reset to DUMMY by stopBgm.
	 */
	int nowBgm;
	/**
	 * Last track passed to playBgm that passed the range check.
	 */
	int keepNo;
	private MainActivity activity;
	MediaPlayer jingle = null;
	/**
	 * Blocks a second jingle from the moment one is requested until it ends or is stopped.
	 */
	boolean isPlayJingle = false;
	/**
	 * Static, so all instances share one BGM player.
	 */
	static MediaPlayer bgm = null;

    /**
     * Holds each effect's player until its completion listener releases it.
     */
    private HashSet<MediaPlayer> seBuffer = new HashSet<MediaPlayer>();

	/**
	 * コンストラクタ
	 * @param act
	 */
	public AXMSoundController(MainActivity act)
	{
		this.activity = act;
		this.nowBgm = BgmList.DUMMY.ordinal();
		this.keepNo = BgmList.DUMMY.ordinal();

		bgmMap.put(BgmList.OPENING.ordinal(), R.raw.bgm_opening);
		bgmMap.put(BgmList.MAIN.ordinal(), R.raw.bgm_main);
		bgmMap.put(BgmList.QUEST.ordinal(), R.raw.bgm_quest);
		bgmMap.put(BgmList.GACHA.ordinal(), R.raw.bgm_gacha);
		bgmMap.put(BgmList.BOSS.ordinal(), R.raw.bgm_boss);
		bgmMap.put(BgmList.BATTLE.ordinal(), R.raw.bgm_legionbattle);
		bgmMap.put(BgmList.EXAMIN.ordinal(), R.raw.bgm_examin);
		bgmMap.put(BgmList.HENYA.ordinal(), R.raw.bgm_henya);
		bgmMap.put(BgmList.KOC.ordinal(), R.raw.bgm_koc);
		bgmMap.put(BgmList.RAID.ordinal(), R.raw.bgm_raid);
		bgmMap.put(BgmList.TOWER.ordinal(), R.raw.bgm_tower);

		//ジングル
		this.jingleMap.put(JingleList.BOSS_APPER.ordinal(), R.raw.bgm_boss_apper);
		this.jingleMap.put(JingleList.CLEAR.ordinal(), R.raw.bgm_clear);
		this.jingleMap.put(JingleList.LEVEL_UP.ordinal(), R.raw.bgm_levelup);
		this.jingleMap.put(JingleList.EVOLUTION.ordinal(), R.raw.bgm_evo);
		this.jingleMap.put(JingleList.CARD_GET.ordinal(), R.raw.bgm_card_get);
		this.jingleMap.put(JingleList.REWARD_GET.ordinal(), R.raw.bgm_reward_get);
		this.jingleMap.put(JingleList.WIN.ordinal(), R.raw.bgm_win);
		this.jingleMap.put(JingleList.LOSE.ordinal(), R.raw.bgm_lose);

		//SE
		this.seMap.put(SeList.SE_DECIDE.ordinal(), R.raw.se_decide);
		this.seMap.put(SeList.SE_BATTLE.ordinal(), R.raw.se_battle_start);
		this.seMap.put(SeList.SE_ICON.ordinal(), R.raw.se_icon);
		this.seMap.put(SeList.SE_FIRE_SHOKAN.ordinal(), R.raw.se_fire_shokan);
		this.seMap.put(SeList.SE_THUNDER_SHOKAN.ordinal(), R.raw.se_thunder_shokan);
		this.seMap.put(SeList.SE_EARTH_SHOKAN.ordinal(), R.raw.se_earth_shokan);
		this.seMap.put(SeList.SE_WATER_SHOKAN.ordinal(), R.raw.se_water_shokan);
		this.seMap.put(SeList.SE_WOOD_SHOKAN.ordinal(), R.raw.se_wood_shokan);
		this.seMap.put(SeList.SE_ENEMY_BIG.ordinal(), R.raw.se_enemy_big_damage);
		this.seMap.put(SeList.SE_ENEMY_MIDDLE.ordinal(), R.raw.se_enemy_middle_damage);
		this.seMap.put(SeList.SE_ENEMY_SMALL.ordinal(), R.raw.se_enemy_small_damage);
		this.seMap.put(SeList.SE_SHIP_BIG.ordinal(), R.raw.se_ship_big_damage);
		this.seMap.put(SeList.SE_SHIP_MIDDLE.ordinal(), R.raw.se_ship_middle_damage);
		this.seMap.put(SeList.SE_SHIP_SMALL.ordinal(), R.raw.se_ship_small_damage);
		this.seMap.put(SeList.SE_CANCEL.ordinal(), R.raw.se_cancel);
		this.seMap.put(SeList.SE_CARD_GET.ordinal(), R.raw.se_card_get);
		this.seMap.put(SeList.SE_CARD_GET_NEW.ordinal(), R.raw.se_card_get_new);
		this.seMap.put(SeList.SE_DECIDE_SHORT.ordinal(), R.raw.se_decide_short);
		this.seMap.put(SeList.SE_PARA_DOWN.ordinal(), R.raw.se_para_down);
		this.seMap.put(SeList.SE_PARA_UP.ordinal(), R.raw.se_para_up);
		this.seMap.put(SeList.SE_NOTHING_SHOKAN.ordinal(), R.raw.se_nothing_shokan);
		this.seMap.put(SeList.SE_ATTACK_01.ordinal(), R.raw.se_attack_01);
		this.seMap.put(SeList.SE_ATTACK_02.ordinal(), R.raw.se_attack_02);
		this.seMap.put(SeList.SE_BATTLE_IN.ordinal(), R.raw.se_battle_in);
		this.seMap.put(SeList.SE_BATTLE_WIN.ordinal(), R.raw.se_battle_win);
		this.seMap.put(SeList.SE_EXPLOSION_EARTH.ordinal(), R.raw.se_explosion_earth);
		this.seMap.put(SeList.SE_EXPLOSION_FIRE.ordinal(), R.raw.se_explosion_fire);
		this.seMap.put(SeList.SE_EXPLOSION_THUNDER.ordinal(), R.raw.se_explosion_thunder);
		this.seMap.put(SeList.SE_EXPLOSION_WATER.ordinal(), R.raw.se_explosion_water);
		this.seMap.put(SeList.SE_EXPLOSION_WOOD.ordinal(), R.raw.se_explosion_wood);
		this.seMap.put(SeList.SE_SWORD.ordinal(), R.raw.se_sword);
		this.seMap.put(SeList.SE_WARNING.ordinal(), R.raw.se_warning);


	}

	/**
	 * BGM再生メソッド
	 * @param playNo
	 */
	public void playBgm(final int playNo)
	{
		// BgmList has 12 constants, so the highest ordinal accepted is 11 (TOWER).
		if (playNo == BgmList.DUMMY.ordinal() || playNo >= EnumSet.allOf(BgmList.class).size()) {
			return;
		}

		// Stored before the flag checks, so a request refused while music is off or paused is
		// still remembered for playBgm2.
		this.keepNo = playNo;

		// A track that is already loaded is not restarted.
		if (this.activity.bgmFlg.equals("false") || this.nowBgm == playNo || this.activity.isPause) {
			return;
		}

		//ジングルが鳴っていたら緊急停止
		if (jingle != null) {
			stopJingle();
		}
		// The old player is stopped and released before a new one replaces the static reference.
		if (bgm != null) {
			bgm.stop();
			bgm.release();
		}

		bgm = MediaPlayer.create(this.activity, this.bgmMap.get(playNo));
		bgm.setLooping(true);
		bgm.start();
		this.nowBgm = playNo;
	}

	/**
	 * BGM再生メソッド(直前の再生が完了していても前回のBGMを鳴らす
	 */
	public void playBgm2()
	{
		// After a jingle, stopBgm has reset nowBgm to DUMMY, so the remembered track passes
		// playBgm's "already playing" check and starts again.
		playBgm(this.keepNo);
	}

	/**
	 * BGM再開メソッド
	 */
	public void replayBgm()
	{
		if (this.nowBgm == BgmList.DUMMY.ordinal() || this.activity.bgmFlg.equals("false")) {
			return;
		}

		if (bgm != null) {
			bgm.start();
		} else {
			//Nullの場合、リロードする
			final int no = this.nowBgm;
			// Cleared first, because playBgm returns early when nowBgm equals the requested
			// number.
			this.nowBgm = BgmList.DUMMY.ordinal();
			playBgm(no);
		}
	}

	/**
	 * BGM一時停止メソッド
	 */
	public void pauseBgm()
	{
		// nowBgm is kept, so replayBgm can resume the same player.
		if (bgm != null) {
			bgm.pause();
		}
	}

	/**
	 * BGM停止処理
	 */
	public void stopBgm()
	{
		if (bgm != null) {
			// Reset to DUMMY so the next playBgm of the same track is not skipped.
			this.nowBgm = BgmList.DUMMY.ordinal();
			bgm.stop();
			bgm.release();
			bgm = null;
		}
	}

	/**
	 * ジングル再生メソッド
	 * @param no
	 */
	public void playJingle(final int no)
	{
		// The bgmFlg music setting also gates jingles.
		if (this.isPlayJingle || no == JingleList.DUMMY.ordinal() || no >= EnumSet.allOf(JingleList.class).size() || this.activity.bgmFlg.equals("false")) {
			return;
		}

		//BGMを止める
		stopBgm();

		// A no-argument Handler binds to the calling thread's Looper, so this must be called on a
		// thread that has one.
		Handler handler = new Handler();  // ハンドラを取得
		// Set before the delay, so a second request within it is refused.
		this.isPlayJingle = true;
		// Example: MAIN is playing and playJingle(WIN) is called. stopBgm sets nowBgm to DUMMY
		// while keepNo stays MAIN; 200 ms later WIN plays, and on completion playBgm2 calls
		// playBgm(MAIN), which restarts the music.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				jingle = MediaPlayer.create(activity, jingleMap.get(no));
				jingle.start();
				jingle.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
				{
					@Override
					public void onCompletion(MediaPlayer mp)
					{
						// 再生終了したら終了処理を行う
						isPlayJingle = false;
						// Releasing here and clearing the flag lets the next jingle through before
						// the music resumes.
						if (jingle != null) {
							jingle.release();
						}
						jingle = null;

						//元のBGMを鳴らす
						playBgm2();

					}
				});
			}
		}, 200); // 0.2秒後
	}


	/**
	 * ジングル停止処理
	 */
	public void stopJingle()
	{
		if (this.jingle != null) {
			// Clearing the flag lets the next playJingle proceed.
			this.isPlayJingle = false;
			this.jingle.stop();
			this.jingle.release();
			this.jingle = null;
		}
	}

	/**
	 * SE再生メソッド
	 * @param no
	 */
	public void playSe(final int no)
	{
		// The bgmFlg music setting does not affect effects; only seFlg does.
		if (no == SeList.DUMMY.ordinal() || no >= EnumSet.allOf(SeList.class).size() || this.activity.seFlg.equals("false")) {
			return;
		}

		// Each call gets its own player, so effects can overlap; create returns null on failure,
		// which the check below skips.
		final MediaPlayer se = MediaPlayer.create(this.activity, this.seMap.get(no));

		if(se != null){
			seBuffer.add(se);
			se.start();
			se.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp)
				{
					// 再生終了したら終了処理を行う
					if (mp != null) {
						mp.release();
						// The player is dropped from the buffer once released.
						seBuffer.remove(mp);
					}
				}
			});
		}
	}
}
