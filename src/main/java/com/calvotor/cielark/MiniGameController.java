/*
 * Runs a touch-driven boss-battle mini game on a SurfaceView whose logical drawing area is 640x960
 * and is scaled to fit the screen. When the surface is first created it decrypts two Base64
 * strings into a JSON configuration, builds the summon table and the canvas transform, and starts
 * a render thread. Each pass of that thread locks the canvas, calls mainLoop to step the state
 * machine (TITLE, GAME, then GAMEOVER or GAMECLEAR, GAMEEND and finally DUMMY), draws every sprite
 * and frame animation, and sleeps out the rest of the frame. Taps are only recorded by
 * onTouchEvent and are read once by mainLoop; sprite and frame-animation callbacks drive the
 * title-to-game switch, the staged summon effect and the chain of explosions. Sprites are dropped
 * by queueing them in removeSpriteTbl, which is flushed at the start of the next frame. The final
 * tap encrypts a timestamp and the battle result into a URL that is handed to the activity on the
 * Handler's thread.
 */
package com.calvotor.cielark;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.calvotor.cielark.lib.AXMAnimation;
import com.calvotor.cielark.lib.AXMCrypt;
import com.calvotor.cielark.lib.AXMSprite;
import com.calvotor.cielark.lib.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own surface callback, as the body of the render thread and as listener for both
 * sprite and frame-animation completion. Game state lives in plain fields that the render thread,
 * the UI-thread touch handler and the animation callbacks all read and write.
 */
public class MiniGameController extends SurfaceView implements SurfaceHolder.Callback, Runnable, AXMSprite.OnAnimationComplete, AXMAnimation.OnFrameAnimationComplete {

    /**
     * States of mainLoop. TITLE waits for the start banner's animation, and GAME is active play.
     * GAMEOVER and GAMECLEAR each run for a single frame to build the result overlay and then
     * switch to GAMEEND. DUMMY does nothing and is entered once the final tap has been sent.
     */
    public enum GameModeList {
        DUMMY,
        TITLE,
        GAME,
        GAMEOVER,
        GAMECLEAR,
        GAMEEND,
    }

    Context context;
    SurfaceHolder myHolder;
    volatile Thread thread;
    Canvas canvas;
    /**
     * FPS starts at 50 and may be lowered once by the cost measurement in run. SPF is the frame
     * budget in milliseconds and has to be recomputed whenever FPS changes, as run does.
     */
    float FPS = 50;
    float SPF= 1000.0f / FPS;

    /**
     * Per-frame timing used by run: costTime is the work time of one pass and restTime is how long
     * to sleep to fill the SPF budget.
     */
    long startTime, endTime, costTime, checkStartTime, restTime;
    /**
     * Controls the one-time cost measurement in run: checkCnt counts the samples taken and
     * costTimes sums their milliseconds.
     */
    Boolean isFpsCheck = true;
    int checkCnt = 0, costTimes = 0;

    GameModeList gameMode;
    /**
     * spriteTbl is the draw list, drawn in insertion order, so later entries are drawn on top.
     * removeSpriteTbl holds sprites queued for removal at the next frame. targetSummonTbl holds
     * the icons of the current target sequence, and seqSummonTbl holds the icons shown during a
     * summon effect.
     */
    ArrayList<AXMSprite> spriteTbl, removeSpriteTbl, targetSummonTbl, seqSummonTbl;
    /**
     * blockTbl holds the falling blocks in spawn order, oldest first. seqBlockTbl holds the row of
     * icons for recent hits and is kept at 16 or fewer by summon.
     */
    ArrayList<AXMSprite> blockTbl, seqBlockTbl;
    ArrayList<Summon> summonList;
    /**
     * Kinds of the blocks the player has shot, newest at index 0. Summon matching reads it in that
     * order.
     */
    ArrayList<Integer> seqTbl;
    /**
     * Block images indexed by block kind 0 to 4. The kind of a block is compared with nowSight, so
     * the five sight positions map one to one onto these images.
     */
    int[] blockList = {
            R.drawable.icon_at_01,
            R.drawable.icon_at_02,
            R.drawable.icon_at_03,
            R.drawable.icon_at_04,
            R.drawable.icon_at_05,
    };
    /**
     * waitTime counts frames in GAMEEND. nowSight is the selected kind, 0 to 4. dropSpeed is the
     * JSON drop interval in milliseconds. makeTiming is the number of frames between spawns and
     * makeTimingCnt counts up to it.
     */
    int waitTime, nowSight, dropSpeed, myAtk, enemyAtk, makeTiming, makeTimingCnt, thumbId;
    int myNowHp, myMaxHp, enemyNowHp, enemyMaxHp;
    int bossId, bossLevel, nowLevel, targetSummon;
    String bossUrl, bossWhiteUrl, finishUrl;
    /**
     * isRemoveGame is set by removeGame and acted on by the render thread after it posts a frame.
     * isSummonEffect suspends the GAME logic while a summon plays.
     */
    Boolean isRemoveGame, isSummonEffect;
    Boolean isKeyDisable = false;

    AXMAnimation explosionSP, arrowSP;
    ArrayList<AXMAnimation> frameAnimeTbl;
    AXMSprite startSP, headerSP, footerSP, thumbnail, shotSP, sightSP, targetSP, missSP, bossSP, bossWSP, touchSP, resultSP, fadeSP;
    AXMSprite enemyGageSP, myGageSP, skillSP, panelSP, summonSP, damageSP;

    int[] fireExplosion = {
            R.drawable.gvg_shoukan_efe_hi1,
            R.drawable.gvg_shoukan_efe_hi2,
            R.drawable.gvg_shoukan_efe_hi3,
            R.drawable.gvg_shoukan_efe_hi4,
            R.drawable.gvg_shoukan_efe_hi5,
    };
    int[] waterExplosion = {
            R.drawable.gvg_shoukan_efe_mizu1,
            R.drawable.gvg_shoukan_efe_mizu2,
            R.drawable.gvg_shoukan_efe_mizu3,
            R.drawable.gvg_shoukan_efe_mizu4,
            R.drawable.gvg_shoukan_efe_mizu5,
    };
    int[] woodExplosion = {
            R.drawable.gvg_shoukan_efe_mori1,
            R.drawable.gvg_shoukan_efe_mori2,
            R.drawable.gvg_shoukan_efe_mori3,
            R.drawable.gvg_shoukan_efe_mori4,
            R.drawable.gvg_shoukan_efe_mori5,
    };
    int[] earthExplosion = {
            R.drawable.gvg_shoukan_efe_tuti1,
            R.drawable.gvg_shoukan_efe_tuti2,
            R.drawable.gvg_shoukan_efe_tuti3,
            R.drawable.gvg_shoukan_efe_tuti4,
            R.drawable.gvg_shoukan_efe_tuti5,
    };
    int[] thunderExplosion = {
            R.drawable.gvg_shoukan_efe_kaminari1,
            R.drawable.gvg_shoukan_efe_kaminari2,
            R.drawable.gvg_shoukan_efe_kaminari3,
            R.drawable.gvg_shoukan_efe_kaminari4,
            R.drawable.gvg_shoukan_efe_kaminari5,
    };
    int[] muzokuExplosion = {
            R.drawable.gvg_shoukan_efe_muzoku1,
            R.drawable.gvg_shoukan_efe_muzoku2,
            R.drawable.gvg_shoukan_efe_muzoku3,
            R.drawable.gvg_shoukan_efe_muzoku4,
            R.drawable.gvg_shoukan_efe_muzoku5,
    };
    int[] arrowBlink = {
            R.drawable.yajirusi01,
            R.drawable.yajirusi02,
            R.drawable.yajirusi03,
            R.drawable.yajirusi04,
            R.drawable.yajirusi05,
    };
    /**
     * Indexed by a summon's zokusei value, 0 to 5. The order must match panelTbl, which uses the
     * same index for the skill panel image.
     */
    int[][] explosionTbl = {fireExplosion, waterExplosion, woodExplosion, earthExplosion, thunderExplosion, muzokuExplosion };

    String[] panelTbl = {
            "gvg_shoukan_skill_hi.png",
            "gvg_shoukan_skill_mizu.png",
            "gvg_shoukan_skill_mori.png",
            "gvg_shoukan_skill_tuti.png",
            "gvg_shoukan_skill_kaminari.png",
            "gvg_shoukan_skill_muzoku.png",
    };

    /**
     * Summon ids that can become the target, one table per boss level. getNextTarget uses table 1
     * for level 1, table 2 for level 2 and table 3 for any other level, including 0 when the key
     * is missing.
     */
    int[] levelTbl1 = {2, 3, 8, 9, 14, 15, 20, 21, 26, 27};
    int[] levelTbl2 = {3, 9, 15, 21, 27, 4, 10, 16, 22, 28};
    int[] levelTbl3 = {4, 5, 10, 11, 16, 17, 22, 23, 28, 29};


    /**
     * Layout-inflation constructors. They neither register this view as the surface callback nor
     * set enc1 and enc2, so surfaceCreated is not wired up through them.
     */
    public MiniGameController(Context context, AttributeSet attr, int style) {
        super(context, attr, style);
    }

    public MiniGameController(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Single IV shared by every encrypt and decrypt call in this class.
     */
    private final byte[] ivBytes = new byte[16];
    /**
     * First-stage key. It decrypts enc1 on input and encrypts the timestamp sent back as p1.
     */
    private final byte[] passA = "REPLACE_WITH_32_BYTE_SECRET_KEY_".getBytes();
    /**
     * Prefix for the second-stage keys: on input it is joined with the string decrypted from enc1,
     * and on output with the timestamp string.
     */
    private final String keyPrefix = "REPLACE_KEY_PREFIX";
    private String enc1, enc2;
    MainActivity mainActivity;

    /**
     * The context is cast to MainActivity, so any other context type throws ClassCastException
     * here. The two Base64 strings are only stored now and are decoded in surfaceCreated.
     */
    public MiniGameController(Context context, String p1, String p2) {
        super(context);
        mainActivity =(MainActivity)context;
        enc1 = p1;
        enc2 = p2;

        myHolder = getHolder();
        myHolder.addCallback(this);

    }

    /**
     * Only ACTION_UP records a tap. It turns view pixels into logical 640x960 coordinates by
     * inverting the translate-then-scale applied in run; for example, with canvasX 0 and
     * canvasScale 1.5, a release at x 480 becomes 320. mainLoop consumes the point and resets it
     * to -1, and while isKeyDisable is set during a summon the tap is dropped. Returning true
     * always keeps the view receiving the rest of each gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(!isKeyDisable){
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    adjustX = (event.getX() - canvasX) / canvasScale;
                    adjustY = (event.getY() - canvasY) / canvasScale;
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_MOVE:

                    break;
            }
        }
        return true;
    }

    /**
     * Runs once per frame on the render thread, before anything is drawn. Removals are flushed
     * first so queued sprites are not drawn again. The tap position is reset at the end, so a tap
     * acts in at most one frame.
     */
    private void mainLoop() {

        // Deferring removals here means blocks are never taken out of blockTbl while the GAME
        // branch below is iterating it. The contains checks let a sprite that was queued more than
        // once be flushed without errors.
        if (removeSpriteTbl.size() > 0) {
            for (AXMSprite sp:removeSpriteTbl) {
                sp.removeSprite();
                if (blockTbl.contains(sp)) blockTbl.remove(sp);
                if (spriteTbl.contains(sp)) spriteTbl.remove(sp);
            }
            removeSpriteTbl.clear();
        }

        if(gameMode == GameModeList.DUMMY) {

        }
        else if(gameMode == GameModeList.TITLE) {

        }
        else if(gameMode == GameModeList.GAME) {
            // While a summon plays, spawning, block steps and tap handling all pause. The early
            // return also skips the tap reset at the end of this method.
            if (isSummonEffect) return;

            float posx, posy, scale;
            AXMSprite sp;

            makeTimingCnt += 1;
            // Each downward step lasts as long as the gap between spawns. For example, at FPS 50
            // with dropSpeed 1000, makeTiming is 50 frames, SPF is 20 and spd is 20*50/1000 = 1.0
            // second.
            float spd = SPF * makeTiming / 1000;
            scale = 1.5f;
            boolean isAttack;
            // The counter is incremented before this test, so a makeTiming of 0 or less is never
            // matched and no block spawns.
            if (makeTimingCnt == makeTiming) {
                // First random value picks the kind 0 to 4 and is stored in no; the second picks
                // one of three columns.
                int rnd = new Random().nextInt(5);
                sp = new AXMSprite(context);
                sp.loadImage(blockList[rnd]);
                sp.setAnimationCompleteListener(this);
                sp.fps(FPS);
                sp.no = rnd;

                rnd = new Random().nextInt(3);
                // Columns are at x 160, 320 and 480 for rnd 0, 1 and 2.
                posx = 320-160+rnd*160;
                posy = 160.0f;
                sp.move(posx, posy, 0.0f);
                // The block appears tiny at y 160, then grows to 1.5 while making its first step
                // down of its height times 1.5.
                sp.scale(0.1f, 0.1f, 0.0f);

                posy = sp.getY() + sp.getHeight() * scale;
                sp.move(posx, posy, spd);
                sp.scale(scale, scale, 0.4f);
                // workInt counts finished steps. It starts at 1 and the block reaches the player
                // when it reaches 10. The value -1 marks a block that has hit the player and is
                // fading, and -2 marks a block the player has shot.
                sp.workInt = 1;
                blockTbl.add(sp);

                spriteTbl.add(sp);

                makeTimingCnt = 0;
            }

            for (AXMSprite block : blockTbl) {

                // Bit 1 of endAction is the signal that a move has finished. The code under it
                // either starts the next step or, at the last step, clears the bit itself so the
                // hit runs only once.
                if((block.endAction & 1) == 1){
                    // move動作
                    if(block.workInt == 10){
                        // After nine further steps (from 1 up to 10), the block hits: it doubles
                        // its scale, spins and fades out over 0.4 seconds, the player loses the
                        // full enemyAtk, and a half-size translucent red rectangle shakes over the
                        // thumbnail together with it.
                        block.endAction = block.endAction & (~1);
                        block.workInt = -1;
                        block.scale(scale * 2, scale*2, 0.4f);
                        block.rotate(360, 0.4f);
                        block.alpha(0.0f, 0.4f);

                        damagePlayer(enemyAtk);

                        damageSP = new AXMSprite(context);
                        // Red overlay with half alpha, sized to half the thumbnail.
                        // onAnimationComplete queues it for removal when the thumbnail's shake
                        // finishes.
                        damageSP.makeImage((int)(thumbnail.getWidth()*0.5f), (int)(thumbnail.getHeight()*0.5f),0x80FF0000);
                        damageSP.setAnimationCompleteListener(this);
                        damageSP.fps(FPS);
                        damageSP.center(0.0f, 0.0f);
                        damageSP.move(thumbnail.getX(), thumbnail.getY(), 0.0f);
                        spriteTbl.add(damageSP);

                        //ダメージ演出をがんがん表示
                        damageSP.shake();
                        thumbnail.shake();

                    }else if(block.workInt >= 0){
                        // Another step down, lasting spd seconds. workInt moves one closer to the
                        // hit at 10.
                        posy = block.getY() + block.getHeight() * scale;
                        block.move(block.getX(), posy, spd);
                        block.workInt += 1;
                    }
                }
                // Mask 0xe tests the other completion bits, values 2, 4 and 8. A block that has
                // hit the player is queued for removal once any of them is set, meaning its
                // fade-out effects have finished.
                if((block.endAction & 0xe) > 0){
                    if(block.workInt == -1)
                    {

                        removeSpriteTbl.add(block);

                    }
                }
                // Mask 6 tests bits 2 and 4 for blocks the player has shot, so each one is removed
                // after its fly-off animation ends.
                if((block.endAction &6) > 0){
                    if(block.workInt == -2)
                    {

                        removeSpriteTbl.add(block);
                    }
                }
            }

            // Each tap on the sight button moves nowSight one step round the cycle 0, 1, 2, 3, 4,
            // 0 and turns the target 72 degrees per step. Going from 4 to 0 rotates to 360 rather
            // than back to 0, and onAnimationComplete then snaps the angle to 0 so the next step
            // turns from 0 to 72.
            if(sightSP.hitTest(adjustX, adjustY))
            {
                nowSight = nowSight == 4 ? 0 : nowSight+1;
                float angle = nowSight == 0 ? 360.0f : nowSight*72.0f;

                targetSP.workFloat = angle;
                targetSP.rotate(angle, 82.0f*0.001f);
            }
            // A tap on the shot button hits the oldest block in blockTbl whose kind equals
            // nowSight and that has not already been shot. The break limits each tap to one block.
            if(shotSP.hitTest(adjustX, adjustY))
            {
                isAttack = false;
                for (AXMSprite sp1 : blockTbl) {
                    if(sp1.no == nowSight && sp1.workInt != -2)
                    {
                        isAttack = true;
                        sp1.workInt = -2;
                        sp1.stop();
                        scale = 0.5f;
                        int rnd = new Random().nextInt(2) + 1;
                        // Picks side 0 or 1 with even odds. Together with rnd, this sends the
                        // block 40 or 80 units left or right while it flies up to y 0 and shrinks.
                        int dir = new Random().nextInt(10) % 2;
                        posx = 40 * rnd * (dir == 0 ? 1 : -1);
                        sp1.move(sp1.getX()+posx, 0.0f, 0.3f);
                        sp1.scale(scale, scale, 0.3f);
                        sp1.rotate(360, 0.3f);

                        // Inserted at the head so seqTbl[0] is the latest hit, which is the order
                        // summon compares target sequences in.
                        seqTbl.add(0, nowSight);

                        // damageEnemy switches the mode to GAMECLEAR when the boss reaches 0 HP,
                        // and summon is told about it so it skips the summon check.
                        boolean isDead = damageEnemy(myAtk);

                        summon(isDead);

                        break;
                    }

                }
                // A shot with no matching block shows the miss marker and costs the player
                // enemyAtk/5 with integer division, so for example an enemyAtk of 23 costs 4.
                if (! isAttack)
                {
                    missSP.visible = true;
                    missSP.alpha(1.0f, 0.2f);

                    damagePlayer(enemyAtk/5);
                }
            }

        }
        else if(gameMode == GameModeList.GAMEOVER){

            // Runs for one frame only. A black 1x1 image is scaled to cover the full 640x960 area
            // and fades from 0.1 to 0.7 alpha over 0.5 seconds, while the result image grows from
            // 0.1 to full size over 1 second. fadeSP is later used as the full-screen tap target
            // in GAMEEND.
            fadeSP = new AXMSprite(context);
            fadeSP.makeImage(1, 1, 0xff000000);
            fadeSP.setAnimationCompleteListener(this);
            fadeSP.fps(FPS);
            fadeSP.center(0.0f, 0.0f);
            fadeSP.move(0.0f, 0.0f, 0.0f);
            fadeSP.scale(VIEW_WIDTH,VIEW_HEIGHT, 0);
            fadeSP.alpha(0.1f, 0.0f);
            spriteTbl.add(fadeSP);
            fadeSP.alpha(0.7f, 0.5f);

            resultSP = new AXMSprite(context);
            resultSP.loadImage(R.drawable.boss_break_01_2x);
            resultSP.setAnimationCompleteListener(this);
            resultSP.fps(FPS);
            resultSP.move(VIEW_WIDTH/2, VIEW_HEIGHT/2, 0);
            resultSP.scale(0.1f,0.1f, 0);
            spriteTbl.add(resultSP);
            resultSP.scale(1.0f, 1.0f, 1.0f);

            missSP.visible = false;
            arrowSP.visible = false;
            // Two seconds counted in frames at the current rate. At FPS 50 this is 100 frames
            // before the touch prompt appears.
            waitTime = (int) (FPS * 2);
            gameMode = GameModeList.GAMEEND;

        }
        else if(gameMode == GameModeList.GAMECLEAR){

            // Same one-frame setup as GAMEOVER, but with a white overlay and the cleared-result
            // image.
            fadeSP = new AXMSprite(context);
            fadeSP.makeImage(1, 1, 0xffffffff);
            fadeSP.setAnimationCompleteListener(this);
            fadeSP.fps(FPS);
            fadeSP.center(0.0f, 0.0f);
            fadeSP.move(0.0f, 0.0f, 0.0f);
            fadeSP.scale(VIEW_WIDTH, VIEW_HEIGHT, 0);
            fadeSP.alpha(0.1f, 0.0f);
            spriteTbl.add(fadeSP);
            fadeSP.alpha(0.7f, 0.5f);

            resultSP = new AXMSprite(context);
            resultSP.loadImage(R.drawable.boss_break_02_2x);
            resultSP.setAnimationCompleteListener(this);
            resultSP.fps(FPS);
            resultSP.move(VIEW_WIDTH/2, VIEW_HEIGHT/2, 0);
            resultSP.scale(0.1f,0.1f, 0);
            spriteTbl.add(resultSP);
            resultSP.scale(1.0f, 1.0f, 1.0f);

            missSP.visible = false;
            arrowSP.visible = false;
            waitTime = (int) (FPS * 2);
            gameMode = GameModeList.GAMEEND;

        }
        else if(gameMode == GameModeList.GAMEEND){
            // waitTime keeps falling on every frame. The prompt is built on the frame it reaches
            // exactly 0, and it blinks from then on through touchBlink and onAnimationComplete.
            waitTime -= 1;
            if(waitTime == 0)
            {
                touchSP = new AXMSprite(context);
                touchSP.loadImage(R.drawable.touch_screen_2x);
                touchSP.setAnimationCompleteListener(this);
                touchSP.fps(FPS);
                touchSP.center(0.0f, 0.0f);
                touchSP.move(0.0f, 760.0f, 0.0f);
                spriteTbl.add(touchSP);
                touchBlink();
            }
            // A value of -1 means no tap arrived in this frame.
            if(adjustX == -1 || adjustY == -1) {

            }else{
                if (fadeSP.hitTest(adjustX, adjustY)) {
                    // Taps are accepted only once waitTime is below zero, which is from the frame
                    // after the touch prompt appears.
                    if (waitTime < 0) {
                        waitTime = -1;
                        // waitTime goes on falling, so this mode change keeps a second tap out.
                        gameMode = GameModeList.DUMMY;
                        //キー送信
                        final Calendar cal = Calendar.getInstance();
                        int year = cal.get(Calendar.YEAR);
                        int month = cal.get(Calendar.MONTH) + 1;
                        int day = cal.get(Calendar.DAY_OF_MONTH);
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int minute = cal.get(Calendar.MINUTE);
                        int second = cal.get(Calendar.SECOND);
                        // The 14-character string is a four-digit year followed by two-digit hour,
                        // day, second, month and minute, in the order of the arguments and not in
                        // calendar order. Locale.JAPAN keeps the digits ASCII.
                        String nowTime = String.format(Locale.JAPAN, "%04d%02d%02d%02d%02d%02d", year, hour, day, second, month, minute);

                        // p1 is the timestamp encrypted with the first-stage key, in Base64 with
                        // NO_WRAP so that it has no line breaks.
                        byte[] encrypted = AXMCrypt.encrypt(ivBytes, passA, nowTime.getBytes());
                        String p1 = Base64.encodeToString(encrypted, Base64.NO_WRAP);

                        int result;
                        // The result is chosen only from the remaining boss HP: 1 when it is 0,
                        // otherwise 2.
                        if (enemyNowHp <= 0)
                            result = 1;
                        else
                            result = 2;

                        String param = "user_id:" + mainActivity.userID + "&boss_id:" + bossId + "&smash_result:" + result;
                        // The second key joins the prefix with the same timestamp that p1 carries,
                        // so each report is encrypted with a key tied to its own time.
                        String key = keyPrefix + nowTime;
                        encrypted = AXMCrypt.encrypt(ivBytes, key.getBytes(), param.getBytes());
                        String p2 = Base64.encodeToString(encrypted, Base64.NO_WRAP);

                        String p1Enc = "";
                        String p2Enc = "";
                        // Base64 output can contain +, / and =, so both values are percent-encoded
                        // before they go into the query. UTF-8 is a charset every Java platform
                        // must support, so the catch does not run in practice.
                        try {
                            p1Enc = URLEncoder.encode(p1, "UTF-8");
                            p2Enc = URLEncoder.encode(p2, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // The parameters are appended straight after finishUrl, so finishUrl must
                        // already end with the character that begins or continues a query.
                        final String url = finishUrl + "p1=" + p1Enc + "&p2=" + p2Enc;
                        // The Runnable runs on the thread the Handler was created on, which is the
                        // thread that built this view. The activity's views are changed there
                        // rather than on the render thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mainActivity.removeMiniGame();

                                //ゲーム終了時に以下を実行
                                mainActivity.headView.menuVisible(4);
                                mainActivity.webView.loadUrl(url);
                            }
                        });
                    }
                }
            }
        }
        // Clears the tap so it cannot act again in the next frame.
        adjustY = -1;
        adjustX = -1;
    }

    /**
     * Flashes the white boss overlay at full alpha, then fades it to 0.1 over 0.12 seconds. HP is
     * clamped at 0, and the gauge is scaled in x to the fraction of HP left; for example, 300 of
     * 1000 scales it to 0.3. The method returns true, and sets GAMECLEAR, exactly when HP reaches
     * 0.
     */
    private Boolean damageEnemy(int damage){
        bossWSP.alpha(1.0f, 0.0f);
        bossWSP.alpha(0.1f, 12*0.01f);
        bossWSP.visible = true;

        Boolean ret = false;
        enemyNowHp -= damage;
        if(enemyNowHp <= 0)enemyNowHp = 0;

        float sc = (float)enemyNowHp/(float)enemyMaxHp;
        enemyGageSP.scale(sc, 1.0f, 0.1f);
        enemyGageSP.blinkBgColor(0xfff00000);
        if(enemyNowHp == 0)
        {
            gameMode = GameModeList.GAMECLEAR;
            ret = true;
        }

        return ret;
    }
    /**
     * Same HP and gauge update as damageEnemy, but with no flash and no mode change. During
     * explosions the end of the battle is decided by onFrameAnimationComplete instead.
     */
    private void damageEnemyExplosion(int damage){

        enemyNowHp -= damage;
        if(enemyNowHp <= 0)enemyNowHp = 0;

        float sc = (float)enemyNowHp/(float)enemyMaxHp;
        enemyGageSP.scale(sc, 1.0f, 0.1f);
        enemyGageSP.blinkBgColor(0xfff00000);
    }
    /**
     * Clamps player HP at 0, shrinks the player gauge to the remaining fraction, and switches to
     * GAMEOVER when HP reaches 0. The current GAME frame still runs to its end.
     */
    private void damagePlayer(int damage){
        myNowHp -= damage;
        if(myNowHp <= 0)myNowHp = 0;

        float sc = (float)myNowHp/(float)myMaxHp;
        myGageSP.scale(sc, 1.0f, 0.1f);
        myGageSP.blinkBgColor(0xfff00000);

        if(myNowHp == 0)
        {
            gameMode = GameModeList.GAMEOVER;
        }

    }
    /**
     * Adds an icon for the latest hit to the history row, then, unless the boss is already beaten,
     * checks whether the recent hits finish the current target sequence and, if so, starts the
     * summon effect. The icon x position is w/2 + w times the number of icons already in the row;
     * for example, with w 64 and 3 icons, it is 32 + 192 = 224.
     */
    private void summon(Boolean isDead){

        float posx, posy, scale;
        AXMSprite sp;

        sp = new AXMSprite(context);
        sp.loadImage(blockList[nowSight]);
        sp.setAnimationCompleteListener(this);
        sp.fps(FPS);
        sp.no = nowSight;
        scale = 1.0f;
        sp.isFast = true;
        posx = sp.getWidth()*scale/2.0f+sp.getWidth() * scale * seqBlockTbl.size();
        posy = 16.0f+sp.getHeight()*scale;
        sp.move(posx, posy, 0.0f);
        sp.scale(scale, scale, 0.0f);

        seqBlockTbl.add(sp);

        spriteTbl.add(sp);

        // When the 17th icon is added, every icon slides one width to the left over 0.06 seconds
        // and the oldest one is queued for removal, so the row holds 16 icons.
        if(seqBlockTbl.size() == 17)
        {
            for (AXMSprite sp1 : seqBlockTbl) {
                sp1.move(sp1.getX()-sp1.getWidth()*scale, sp1.getY(), 0.06f);
            }
            removeSpriteTbl.add(seqBlockTbl.get(0));
            seqBlockTbl.remove(0);
        }

        if(isDead)return;

        // Only the current target summon is checked. Its seq is compared element by element with
        // seqTbl, newest first, so seq[0] must be the latest hit. For example, the target
        // {0,4,0,0} matches hits made in the time order 0, 0, 4, 0. A mismatch resets cnt to 0 so
        // that the length test fails.
        Summon targetSummonDic = summonList.get(targetSummon);
        Summon summonDic = null;
        if(seqTbl.size() >= targetSummonDic.seq.length)
        {
            int cnt = 0;
            for (int num : targetSummonDic.seq) {
                if(num != seqTbl.get(cnt))
                {
                    cnt = 0;
                    break;
                }
                cnt += 1;
            }

            if(cnt == targetSummonDic.seq.length)
            {
                summonDic = targetSummonDic;
            }
        }

        if(summonDic  == null) return;

        // Freezes the falling blocks and ignores taps. isSummonEffect also makes mainLoop skip the
        // GAME logic until the explosions finish.
        for(AXMSprite obj:blockTbl){
            obj.pauseMove();
        }

        isKeyDisable = true;

        //召喚演出
        isSummonEffect = true;

        // no is the stage counter (1 to 4) that onAnimationComplete advances, and workInt2 carries
        // the element that selects the explosion frames. The sprite starts invisible at scale 8 in
        // the centre, then zooms to 2 while fading in over 1 second.
        summonSP = new AXMSprite(context);
        summonSP.loadImage(summonDic.image);
        summonSP.setAnimationCompleteListener(this);
        summonSP.fps(FPS);
        summonSP.name = "summon";
        summonSP.no = 1;
        summonSP.workFloat = 1.0f;
        summonSP.workInt = Integer.MAX_VALUE;
        summonSP.workInt2 = summonDic.zokusei;
        summonSP.isFast = true;
        summonSP.move(320.0f,480.0f, 0.0f);
        summonSP.scale( 8.0f, 8.0f, 0.0f);
        summonSP.alpha(0.0f, 0.0f);

        spriteTbl.add(summonSP);

        //--------------------------------------------------------------------

        panelSP = new AXMSprite(context);
        // The element panel and the skill-name text are created now but are only added to the draw
        // list when the first summon stage finishes.
        panelSP.loadImage(panelTbl[summonDic.zokusei]);
        panelSP.setAnimationCompleteListener(this);
        panelSP.fps(FPS);
        panelSP.name = "panelSP";
        panelSP.scale( 1.5f, 1.5f, 0.0f);
        panelSP.move(320.0f,620.0f, 0.0f);

        skillSP = new AXMSprite(context);
        skillSP.makeText(summonDic.name, 36.0f, 0xffffffff);
        skillSP.move(320.0f,620.0f, 0.0f);

        // The sequence icons are centred as a group and laid out from right to left, so seq[0]
        // sits on the right. The x position is (640 - w*1.25*n)/2 + w*1.25*(n-k), with k counting
        // from 1; for example, with w 64 and n 3, the icons are at 360, 280 and 200.
        float scale1 = 1.25f;
        int cnt1 = summonDic.seq.length;
        int cnt2 = 1;
        for (int num:summonDic.seq)  // とりま、セット
        {

            sp = new AXMSprite(context);
            sp.loadImage(blockList[num]);
            sp.setAnimationCompleteListener(this);
            sp.fps(FPS);
            sp.center(0.0f, 0.0f);
            posx = (VIEW_WIDTH - sp.getWidth() * scale1 * cnt1) / 2.0f  + sp.getWidth() * scale1 * (cnt1 - cnt2);
            posy = skillSP.getY()+skillSP.getHeight();
            sp.move(posx, posy, 0.0f);
            sp.scale(scale1, scale1, 0.0f);

            seqSummonTbl.add(sp);
            cnt2 += 1;
        }
        summonSP.scale(2.0f, 2.0f, 1.0f);
        summonSP.alpha(1.0f, 1.0f);

        // Stops the white overlay's fade and holds it at 0.8 alpha during the summon.
        bossWSP.stop();
        bossWSP.alpha(0.8f, 0.0f);
    }

    /**
     * Resets the level, the sight and both HP values to the configured maximums, re-enables input
     * and shows the start banner. The banner shrinks from 3 to 0.2 and fades to 0.1 over 0.8
     * seconds, and its completion in TITLE mode calls startGame. run calls this method only after
     * the frame-cost measurement.
     */
    private void initGame(){
        gameMode = GameModeList.TITLE;
        nowLevel = 0;
        nowSight = 0;
        myNowHp = myMaxHp;
        enemyNowHp = enemyMaxHp;
        isKeyDisable = false;
        isSummonEffect = false;

        startSP = new AXMSprite(context);
        startSP.loadImage("bb_boss_battle_start.png");
        startSP.setAnimationCompleteListener(this);
        startSP.fps(FPS);
        startSP.move(320.0f, VIEW_HEIGHT/2, 0.0f);
        startSP.scale(3.0f, 3.0f, 0.0f);
        spriteTbl.add(startSP);
        startSP.scale(0.2f, 0.2f, 0.8f);
        startSP.alpha(0.1f, 0.8f);


    }
    /**
     * Toggles the prompt's alpha between 0 and 1 over 1 second. Because onAnimationComplete calls
     * it again in GAMEEND, the prompt keeps blinking. The exact comparison with 0.0f relies on the
     * fade ending at exactly 0.
     */
    private void touchBlink(){

        if(touchSP != null){
            if(touchSP.getAlpha() == 0.0f){
                touchSP.alpha(1.0f, 100*0.01f);
            }else{
                touchSP.alpha(0.0f, 100*0.01f);
            }
        }
    }
    /**
     * Tears down the round's objects and shows the start banner again. The boss sprites survive
     * removeGameObject.
     */
    private void resetGame(){
        removeGameObject();

        initGame();
    }
    /**
     * Empties the game lists and calls removeSprite on every drawn sprite except the two boss
     * sprites. spriteTbl itself is not cleared here.
     */
    private void removeGameObject(){
        removeSpriteTbl.clear();
        blockTbl.clear();
        seqBlockTbl.clear();
        seqTbl.clear();
        targetSummonTbl.clear();
        seqSummonTbl.clear();

        if (spriteTbl.size() > 0) {
            for (AXMSprite sp:spriteTbl) {
                if (sp != bossSP && sp != bossWSP)
                    sp.removeSprite();
            }
        }
        if (frameAnimeTbl.size() > 0) {
            for (AXMAnimation sp : frameAnimeTbl) {
                sp.removeAllSprite();
            }
            frameAnimeTbl.clear();
        }
    }

    /**
     * Only sets a flag. The render thread does the teardown after posting its current frame, so
     * the teardown never overlaps drawing.
     */
    public void removeGame(){
        isRemoveGame = true;
    }

    private void removeAllObject(){
        // Clearing the field makes the run loop end at its next check.
        thread = null;
        removeGameObject();

        summonList.clear();
        if (summonSP != null){
            summonSP.removeSprite();
            summonSP = null;
        }
        if (spriteTbl.size() > 0) {
            for (AXMSprite sp:spriteTbl) {
                sp.removeSprite();
            }
            spriteTbl.clear();
        }

        System.gc();
    }

    /**
     * Builds the play screen, picks and shows the first target sequence, sets the spawn interval
     * and enters GAME. The start banner is queued for removal so it disappears on the next frame.
     */
    private void startGame(){
        removeSpriteTbl.add(startSP);
        headerSP = new AXMSprite(context);
        headerSP.loadImage(R.drawable.mini_hp_gauge);
        headerSP.setAnimationCompleteListener(this);
        headerSP.fps(FPS);
        headerSP.name = "headerSP";
        headerSP.isFast = true;
        headerSP.center(0.0f, 0.0f);
        headerSP.move(10.0f,76.0f, 0.0f);
        headerSP.scale(2.0f,2.0f, 0.0f);
        spriteTbl.add(headerSP);
        footerSP = new AXMSprite(context);
        footerSP.loadImage(R.drawable.mini_hp_gauge_02);
        footerSP.setAnimationCompleteListener(this);
        footerSP.fps(FPS);
        footerSP.name = "footerSP";
        footerSP.isFast = true;
        footerSP.center(0.0f, 0.0f);
        footerSP.move(4.0f,700f, 0.0f);
        footerSP.scale(2.0f,2.0f, 0.0f);
        spriteTbl.add(footerSP);

        sightSP = new AXMSprite(context);
        sightSP.loadImage(R.drawable.mini_kaiten);
        sightSP.setAnimationCompleteListener(this);
        sightSP.fps(FPS);
        sightSP.name = "sightSP";
        sightSP.isFast = true;
        float scaleX, scaleY;
        // Scales the sight image to exactly 320x100, so it covers the left half of the bottom
        // strip at y 860. The shot button below is scaled the same way to cover the right half,
        // from x 320.
        scaleX = 320.0f/sightSP.getWidth();
        scaleY = 100.0f/sightSP.getHeight();
        sightSP.scale(scaleX, scaleY, 0.0f);
        sightSP.center(0.0f, 0.0f);
        sightSP.move(0.0f, 860.0f, 0.0f);
        spriteTbl.add(sightSP);

        targetSP = new AXMSprite(context);
        targetSP.loadImage(R.drawable.revolver);
        targetSP.setAnimationCompleteListener(this);
        targetSP.fps(FPS);
        targetSP.name = "targetSP";
        float scale = 1.24f;
        targetSP.scale(scale, scale, 0.0f);
        // The revolver is placed relative to the sight button and is turned 72 degrees per sight
        // step in mainLoop.
        targetSP.move(sightSP.getX()+86.0f, sightSP.getY()+22.0f, 0.0f);
        spriteTbl.add(targetSP);

        // Looping blink animation for the arrow, stored in frameAnimeTbl so that run draws it.
        arrowSP = new AXMAnimation(arrowBlink, true, context);
        arrowSP.setFrameAnimationCompleteListener(this);
        arrowSP.move(86.0f, sightSP.getY()+86.0f);
        arrowSP.scale(scale, scale);
        arrowSP.play(800);
        frameAnimeTbl.add(arrowSP);

        shotSP = new AXMSprite(context);
        shotSP.loadImage(R.drawable.mini_push);
        shotSP.setAnimationCompleteListener(this);
        shotSP.fps(FPS);
        shotSP.name = "shotSP";
        shotSP.isFast = true;
        scaleX = 320.0f / shotSP.getWidth();
        scaleY = 100.0f / shotSP.getHeight();
        shotSP.scale(scaleX, scaleY, 0.0f);
        shotSP.center(0.0f, 0.0f);
        shotSP.move(320.0f, 860.0f, 0.0f);
        spriteTbl.add(shotSP);

        missSP = new AXMSprite(context);
        missSP.loadImage(R.drawable.miss_2x);
        missSP.setAnimationCompleteListener(this);
        missSP.fps(FPS);
        missSP.name = "missSP";
        missSP.isFast = true;
        missSP.center(0.0f, 0.0f);
        missSP.move(496.0f, 784.0f, 0.0f);
        missSP.visible = false;
        spriteTbl.add(missSP);

        myGageSP = new AXMSprite(context);
        // Each gauge is a plain coloured rectangle; the damage methods scale it in x by the
        // fraction of HP left.
        myGageSP.makeImage(424, 16, 0xff0042ff);
        myGageSP.setAnimationCompleteListener(this);
        myGageSP.fps(FPS);
        myGageSP.name = "myGageSP";
        myGageSP.isFast = true;
        myGageSP.center(0.0f, 0.0f);
        myGageSP.move(160f + 24f, 830f, 0.0f);
        spriteTbl.add(myGageSP);

        enemyGageSP = new AXMSprite(context);
        enemyGageSP.makeImage(488, 18, 0xff00e410);
        enemyGageSP.setAnimationCompleteListener(this);
        enemyGageSP.fps(FPS);
        enemyGageSP.name = "enemyGageSP";
        enemyGageSP.isFast = true;
        enemyGageSP.center(0.0f, 0.0f);
        enemyGageSP.move(24f + 62f, 80f, 0.0f);
        spriteTbl.add(enemyGageSP);

        // getNextTarget returns an index into summonList, not a summon id, and that index is kept
        // in targetSummon for summon to match against.
        targetSummon = getNextTarget();
        setNextTarget(targetSummon);

        String thumbName;

        // Ids up to 9999 are zero-padded to four digits, so 42 gives card_thumb_0042.jpg, while
        // larger ids are written as they are.
        if (thumbId > 9999)
            thumbName = String.format(Locale.JAPAN, "card_thumb_%d.jpg", thumbId);
        else
            thumbName = String.format(Locale.JAPAN, "card_thumb_%04d.jpg", thumbId);

        thumbnail = new AXMSprite(context);
        thumbnail.loadImage(thumbName);
        thumbnail.setAnimationCompleteListener(this);
        thumbnail.fps(FPS);
        thumbnail.name = "thumbnail";
        thumbnail.isFast = true;
        thumbnail.center(0.0f, 0.0f);

        float sc = 0.5f;
        // Places the half-size thumbnail above the player gauge, with a gap of 26 units.
        thumbnail.move(20.0f,myGageSP.getY() - thumbnail.getHeight()* sc  - 26.0f, 0.0f);
        thumbnail.scale(sc,sc, 0.0f);
        spriteTbl.add(thumbnail);

        // Number of frames between spawns at the current FPS. For example, FPS 40 with dropSpeed
        // 1500 gives 60 frames.
        makeTiming = (int) (FPS * dropSpeed / 1000);
        makeTimingCnt = 0;


        gameMode = GameModeList.GAME;
    }

    /**
     * Shows the target sequence at the top at 0.75 scale, from right to left, so seq[0] is on the
     * right as in the summon effect. Element k, counting from 0, is at x 312 + w*0.375 +
     * w*0.75*(n-1-k); for example, with w 64 and n 3, the icons are at 432, 384 and 336.
     */
    private void setNextTarget(int target){
        Summon summonDic = summonList.get(target);

        // とりま、セット
        float scale = 0.75f;
        int cnt = 0, cnt1 = summonDic.seq.length - 1;
        for (int num:summonDic.seq)  {
            AXMSprite sp = new AXMSprite(context);
            sp.loadImage(blockList[num]);
            sp.setAnimationCompleteListener(this);
            sp.fps(FPS);

            float posy = 88.0f+sp.getHeight()*scale;
            float posx = 312.0f+sp.getWidth()*scale/2.0f+sp.getWidth() * scale * (cnt1 - cnt);
            sp.move(posx, posy, 0.0f);
            sp.scale(scale, scale, 0.0f);
            targetSummonTbl.add(sp);
            spriteTbl.add(sp);

            cnt += 1;
        }
    }

    /**
     * Draws a random summon id from the table for the boss level and returns the index in
     * summonList where that id is found. The loop repeats until the drawn id is in the list; since
     * nextStep adds ids 1 to 45 in order, id 9 gives index 8.
     */
    private int getNextTarget(){
        int[] lvArr = {};

        if(bossLevel == 1) {
            lvArr = levelTbl1;
        } else if(bossLevel == 2) {
            lvArr = levelTbl2;
        } else {
            lvArr = levelTbl3;
        }

        Boolean ret;
        int rnd, no, idx, cnt;
        do {
            ret = false;
            rnd = new Random().nextInt(lvArr.length);
            no = lvArr[rnd];
            cnt = summonList.size();
            for (idx = 0; idx < cnt; idx++) {
                Summon dic = summonList.get(idx);
                if(dic.id == no) {
                    ret = true;
                    break;
                }
            }
        }while(!ret);

        return idx;
    }

    /**
     * In TITLE, startGame runs when the banner finishes any animation or when any sprite finishes
     * an alpha animation. Because startGame switches to GAME, a second completion of the banner
     * falls into the GAME branch and does not start the game twice.
     */
    @Override
    public void onAnimationComplete(AXMSprite sprite, String message) {
        if(gameMode == GameModeList.DUMMY) {
        } else if(gameMode == GameModeList.TITLE) {
            if (sprite == startSP || message.equals("alpha"))
            {
                startGame();
            }
        }
        else if(gameMode == GameModeList.GAME) {
            // In GAME, this branch handles the ends of short effects: it hides the miss marker,
            // snaps the target from 360 to 0, hides the white boss overlay and removes the red
            // damage overlay.
            if(sprite == missSP) missSP.visible = false;
            if(sprite == targetSP){
                if(targetSP.workFloat == 360){
                    targetSP.workFloat = 0;
                    targetSP.rotate(0.0f, 0.0f);
                }
            }
            if(sprite == bossWSP)bossWSP.visible = false;
            if(sprite == thumbnail){
                removeSpriteTbl.add(damageSP);
            }
            if(sprite == summonSP)  {
                if(summonSP != null)
                {
                    // Summon stages: stage 1 ends the zoom-in and holds for 1 second while the
                    // panel, the name and the sequence icons are shown. Stage 2 fades them all out
                    // over 1 second. Stage 3 queues them for removal and starts the chain of eight
                    // explosions. At stage 4 further callbacks for this sprite do nothing.
                    if(summonSP.no == 1)
                    {
                        summonSP.no = 2;
                        summonSP.alpha(1.0f, 1.0f);

                        spriteTbl.add(panelSP);
                        spriteTbl.add(skillSP);

                        for (AXMSprite obj1 : seqSummonTbl) {
                            spriteTbl.add(obj1);
                        }
                    }
                    else if(summonSP.no == 2)
                    {
                        summonSP.no = 3;
                        summonSP.alpha(0.0f, 1.0f);
                        panelSP.alpha(0.0f, 1.0f);
                        skillSP.alpha(0.0f, 1.0f);
                        for (AXMSprite obj1 : seqSummonTbl) {
                            obj1.alpha(0.0f, 1.0f);
                        }
                    }
                    else if(summonSP.no == 3)
                    {
                        summonSP.no = 4;

                        removeSpriteTbl.add(panelSP);
                        removeSpriteTbl.add(skillSP);
                        removeSpriteTbl.add(summonSP);

                        for (AXMSprite obj1 : seqSummonTbl) {
                            removeSpriteTbl.add(obj1);
                        }
                        seqSummonTbl.clear();

                        //バトル演出
                        explosionSet(8);
                        return;
                    }

                }
            }

        }
        else if(gameMode == GameModeList.GAMEOVER || gameMode == GameModeList.GAMECLEAR){

        }
        else if(gameMode == GameModeList.GAMEEND){
            // Restarts the prompt's fade each time one ends, which makes it blink.
            if (sprite == touchSP || message.equals("alpha"))
            {
                touchBlink();
            }
        }

    }

    /**
     * Total number of explosions in a chain, and how many have been started so far.
     */
    int expMax, expCnt;

    private void explosionSet(int max){
        expMax = max;
        expCnt = 0;
        explosion();
    }

    /**
     * Each explosion costs the boss enemyMaxHp/expMax with integer division; for example, 1000/8
     * takes 125 HP eight times. The frames come from summonSP.workInt2, so summonSP must still be
     * set when the chain continues. The position is 360 and 480 each shifted by 0, 40, 80 or 120
     * in a random direction.
     */
    private void explosion(){
        damageEnemyExplosion(enemyMaxHp / expMax);

        explosionSP = new AXMAnimation(explosionTbl[summonSP.workInt2], false, context);
        explosionSP.setFrameAnimationCompleteListener(this);

        int sayuu = new Random().nextInt(2);
        if(sayuu == 0)
            sayuu = -1;

        int jouge = new Random().nextInt(2);
        if(jouge == 0)
            jouge = -1;

        int rndX = new Random().nextInt(4);
        int rndY = new Random().nextInt(4);
        explosionSP.move(rndX * 20*2*sayuu+360,rndY*20*2*jouge+480);
        explosionSP.scale(4.0f, 4.0f);
        explosionSP.play(400);

        frameAnimeTbl.add(explosionSP);

        expCnt += 1;
    }

    /**
     * When the current explosion finishes, it is removed and either the next one starts, so the
     * explosions play one after another, or, after the last one, the game switches to GAMECLEAR
     * and input and play resume. Completions of other frame animations, such as the arrow, are
     * ignored.
     */
    @Override
    public void onFrameAnimationComplete(AXMAnimation sprite, String message) {
        if(sprite == explosionSP){
            explosionSP.removeAllSprite();
            frameAnimeTbl.remove(explosionSP);
            explosionSP = null;
            if(expCnt >= expMax)
            {
                gameMode = GameModeList.GAMECLEAR;
                isKeyDisable = false;
                isSummonEffect = false;
            }
            else
                explosion();
        }

    }

    /**
     * Render loop. It runs only while the thread field refers to this thread, so clearing or
     * replacing the field stops it at its next check.
     */
    @Override
    public void run() {
        // A thread started again after the surface came back replaces this one in the field.
        while(thread == Thread.currentThread()) {

            // While paused, the loop spins without drawing or sleeping.
            if (isPause) continue;

            // タイマー設定（開始）
            startTime = System.currentTimeMillis();

            // A null canvas means the surface is no longer available, so the thread clears its
            // field and stops.
            canvas = myHolder.lockCanvas();
            if (canvas != null) {
                // The translate comes before the scale, so a logical point (x, y) is drawn at
                // canvasX + x*canvasScale; onTouchEvent undoes exactly this.
                canvas.translate(canvasX, canvasY);
                canvas.scale(canvasScale, canvasScale);

                // クリッピング（0, 0, 640, 960）
                canvas.clipRect(0, 0, 640, 960);

                mainLoop();

                // Drawing iterates copies, so mainLoop or callbacks can change the lists without
                // breaking the loop.
                for (AXMSprite sp : new ArrayList<AXMSprite>(spriteTbl)) {
                    sp.draw(canvas);
                }
                for (AXMAnimation sp : new ArrayList<AXMAnimation>(frameAnimeTbl)) {
                    sp.draw(canvas);
                }
            } else {
                thread = null;
                break;
            }
            myHolder.unlockCanvasAndPost(canvas);

            // Teardown runs here, after the frame has been posted.
            if (isRemoveGame)
                removeAllObject();


            // タイマー設定（終了）
            endTime = System.currentTimeMillis();

            // 実行時間の求め方
            costTime = (endTime - startTime);

            if(isFpsCheck) {
                // checkStartTime is set once in nextStep and never moves, so after the first 500
                // ms every frame is sampled. Five samples are taken, and the sixth qualifying
                // frame picks the rate and calls initGame, which means the game only starts after
                // this measurement.
                if (endTime > checkStartTime + 500) {
                    if (checkCnt < 5) {  // ５回チェックする
                        Log.d("mini", "costTime:" + costTime);
                        checkCnt++;
                        costTimes += costTime;
                    } else {
                        isFpsCheck = false;
                        // The average cost is scaled by 1.6 before the rate table is applied. For
                        // example, samples 10, 12, 14, 12 and 12 average 12, which gives 19.2 and
                        // FPS 50; an average of 18 gives 28.8 and FPS 30.
                        float averageCost = (float) costTimes / checkCnt;
                        averageCost = (float) (averageCost * 1.6);
                        // 20→50fps　25→40fps　30→30fps　40→25fps　50→20fps それ以上→15fps
                        if (averageCost <= 20) {
                            FPS = 50;
                        } else if (averageCost <= 25) {
                            FPS = 40;
                        } else if (averageCost <= 30) {
                            FPS = 30;
                        } else if (averageCost <= 40) {
                            FPS = 25;
                        } else if (averageCost <= 50) {
                            FPS = 20;
                        } else {
                            FPS = 15;
                        }
                        SPF = 1000.0f / FPS;

                        Log.d("miniGame", "FPS:" + FPS + "--SPF:" + SPF);

                        // bossWSP was created before the measurement and is the only existing
                        // sprite told the new rate here. Sprites created later read FPS when they
                        // are built.
                        bossWSP.fps(FPS);

                        initGame();
                    }
                }
            }
            try
            {
                // Sleeps for the rest of the frame budget, for example 20 - 7 = 13 ms. A frame
                // that runs over budget does not sleep at all.
                restTime = (long) SPF - costTime;
                if (restTime > 0)
                    Thread.sleep(restTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A Handler created without arguments is bound to the Looper of the thread that constructed
     * this view. mainLoop posts the UI changes at the end of the game through it.
     */
    Handler handler = new Handler();
    /**
     * Last tap in logical coordinates. The value -1 means no tap is pending.
     */
    float adjustX = -1.0f;
    float adjustY = -1.0f;
    final float VIEW_WIDTH = 640;
    final float VIEW_HEIGHT = 960;
    /**
     * Set once in nextStep from the screen size and used by both run and onTouchEvent.
     */
    float canvasScale, canvasX, canvasY;
    /**
     * Tells a re-created surface apart from the first one, so the configuration is only decrypted
     * once.
     */
    Boolean isSurfaceDestroy = false;

    /**
     * After the surface has been destroyed and comes back, only a new render thread is started and
     * all game state is kept. The first time, enc1 is decrypted with the first-stage key into a
     * string; the prefix plus that string forms the key that decrypts enc2 into the JSON
     * configuration. optInt yields 0 for any key that is missing.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        Log.d("game","surfaceCreated");
        if (isSurfaceDestroy) {
            isSurfaceDestroy = false;
            thread = new Thread(this);
            thread.start();
        }
        else {
            //ここで復号
            //IVとPASSは固定

            final byte[] enc1Bytes = Base64.decode(enc1, Base64.DEFAULT);
            byte[] keyBBytes = AXMCrypt.decrypt(ivBytes, passA, enc1Bytes);
            String keyB = new String(keyBBytes);


            byte[] passB = (keyPrefix + keyB).getBytes();

            final byte[] enc2Bytes = Base64.decode(enc2, Base64.DEFAULT);
            byte[] paramsBytes = AXMCrypt.decrypt(ivBytes, passB, enc2Bytes);

            String str = new String(paramsBytes);
            Log.d("minigame","p2:"+str);

            JSONObject json = null;
            try {
                json = new JSONObject(str);

                thumbId = json.optInt("leader_card_id");
                myMaxHp = json.optInt("user_hp");
                enemyMaxHp = json.optInt("boss_hp");
                dropSpeed = json.optInt("boss_atk_speed");
                myAtk = json.optInt("user_atk");
                enemyAtk = json.optInt("boss_atk");
                bossId = json.optInt("boss_id");
                bossLevel = json.optInt("boss_level");

                // Boss image names use the id padded to three digits, so id 7 gives
                // minigame_boss_007.jpg and, for the white hit overlay, minigame_boss_007w.png.
                bossUrl = String.format(Locale.JAPAN, "minigame_boss_%03d.jpg", bossId);
                bossWhiteUrl = String.format(Locale.JAPAN, "minigame_boss_%03dw.png", bossId);
                finishUrl = json.optString("finish_url");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            mainActivity.purchaseView.setVisibility(VISIBLE);

            // nextStep reads the summon rates from json, so it needs the parse above to have
            // succeeded.
            nextStep(json);
        }
    }

    /**
     * Creates all lists, the summon table, the canvas transform and the boss sprites, then starts
     * the render thread. All of this must happen before the thread starts, because mainLoop and
     * the draw loop use these lists from their first frame.
     */
    private void nextStep(JSONObject json){
        isRemoveGame = false;

        context = getContext();

        spriteTbl = new ArrayList<>();
        blockTbl = new ArrayList<>();
        removeSpriteTbl = new ArrayList<>();
        seqTbl = new ArrayList<>();
        seqBlockTbl = new ArrayList<>();
        summonList = new ArrayList<>();
        targetSummonTbl = new ArrayList<>();
        seqSummonTbl = new ArrayList<>();
        frameAnimeTbl = new ArrayList<>();
        {
            // Summons are added with ids 1 to 45 in order, so each one sits at index id - 1.
            // zokusei 0 to 5 indexes explosionTbl and panelTbl, and every seq value 0 to 4 is a
            // block kind.
            Summon sum = new Summon();
            sum.id = 1;
            sum.image = "gvg_shoukanjyu_phoenix.png";
            sum.name = "メテオストーム";
            sum.attack = json.optInt("atk_rate1");
            sum.zokusei = 0;
            sum.seq = new int[]{0,0,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 2;
            sum.image = "gvg_shoukanjyu_phoenix.png";
            sum.name = "マグマブレイク";
            sum.attack = json.optInt("atk_rate2");
            sum.zokusei = 0;
            sum.seq = new int[]{0,4,0,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 3;
            sum.image = "gvg_shoukanjyu_phoenix.png";
            sum.name = "ヘブンレイ";
            sum.attack = json.optInt("atk_rate3");
            sum.zokusei = 0;
            sum.seq = new int[]{0,0,3,0,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 4;
            sum.image = "gvg_shoukanjyu_efreet.png";
            sum.name = "バーニングブレス";
            sum.attack = json.optInt("atk_rate4");
            sum.zokusei = 0;
            sum.seq = new int[]{2,0,0,2,0,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 5;
            sum.image = "gvg_shoukanjyu_efreet.png";
            sum.name = "フレイムストーム";
            sum.attack = json.optInt("atk_rate5");
            sum.zokusei = 0;
            sum.seq = new int[]{0,0,3,4,4,0,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 6;
            sum.image = "gvg_shoukanjyu_efreet.png";
            sum.name = "ヴォルケーノ";
            sum.attack = json.optInt("atk_rate6");
            sum.zokusei = 0;
            sum.seq = new int[]{2,3,0,0,3,3,0,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 7;
            sum.image = "gvg_shoukanjyu_siva.png";
            sum.name = "アイスストーム";
            sum.attack = json.optInt("atk_rate7");
            sum.zokusei = 1;
            sum.seq = new int[]{1,1,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 8;
            sum.image = "gvg_shoukanjyu_siva.png";
            sum.name = "クリスタルダスト";
            sum.attack = json.optInt("atk_rate8");
            sum.zokusei = 1;
            sum.seq = new int[]{1,3,1,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 9;
            sum.image = "gvg_shoukanjyu_siva.png";
            sum.name = "フローズンダイアモンド";
            sum.attack = json.optInt("atk_rate9");
            sum.zokusei = 1;
            sum.seq = new int[]{1,1,2,1,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 10;
            sum.image = "gvg_shoukanjyu_leviathan.png";
            sum.name = "アクアクラッシュ";
            sum.attack = json.optInt("atk_rate10");
            sum.zokusei = 1;
            sum.seq = new int[]{0,1,1,0,1,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 11;
            sum.image = "gvg_shoukanjyu_leviathan.png";
            sum.name = "メイルシュトロム";
            sum.attack = json.optInt("atk_rate11");
            sum.zokusei = 1;
            sum.seq = new int[]{1,1,2,3,3,1,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 12;
            sum.image = "gvg_shoukanjyu_leviathan.png";
            sum.name = "タイダルウェイブ";
            sum.attack = json.optInt("atk_rate12");
            sum.zokusei = 1;
            sum.seq = new int[]{0,2,1,1,2,2,1,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 13;
            sum.image = "gvg_shoukanjyu_unicorn.png";
            sum.name = "メガギャロップ";
            sum.attack = json.optInt("atk_rate13");
            sum.zokusei = 2;
            sum.seq = new int[]{2,2,2};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 14;
            sum.image = "gvg_shoukanjyu_unicorn.png";
            sum.name = "ソーンバインド";
            sum.attack = json.optInt("atk_rate14");
            sum.zokusei = 2;
            sum.seq = new int[]{2,1,2,2};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 15;
            sum.image = "gvg_shoukanjyu_unicorn.png";
            sum.name = "フォレストバースト";
            sum.attack = json.optInt("atk_rate15");
            sum.zokusei = 2;
            sum.seq = new int[]{2,2,4,2,2};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 16;
            sum.image = "gvg_shoukanjyu_chimaira.png";
            sum.name = "レイジングストーム";
            sum.attack = json.optInt("atk_rate16");
            sum.zokusei = 2;
            sum.seq = new int[]{3,2,2,3,2,2};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 17;
            sum.image = "gvg_shoukanjyu_chimaira.png";
            sum.name = "オーラウェイブ";
            sum.attack = json.optInt("atk_rate17");
            sum.zokusei = 2;
            sum.seq = new int[]{2,2,4,1,1,2,2};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 18;
            sum.image = "gvg_shoukanjyu_chimaira.png";
            sum.name = "ディスティニーウィンド";
            sum.attack = json.optInt("atk_rate18");
            sum.zokusei = 2;
            sum.seq = new int[]{3,4,2,2,4,4,2,2};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 19;
            sum.image = "gvg_shoukanjyu_titan.png";
            sum.name = "アースブレス";
            sum.attack = json.optInt("atk_rate19");
            sum.zokusei = 3;
            sum.seq = new int[]{3,3,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 20;
            sum.image = "gvg_shoukanjyu_titan.png";
            sum.name = "アースクエイク";
            sum.attack = json.optInt("atk_rate20");
            sum.zokusei = 3;
            sum.seq = new int[]{3,0,3,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 21;
            sum.image = "gvg_shoukanjyu_titan.png";
            sum.name = "エンドオブバベル";
            sum.attack = json.optInt("atk_rate21");
            sum.zokusei = 3;
            sum.seq = new int[]{3,3,1,3,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 22;
            sum.image = "gvg_shoukanjyu_gaia.png";
            sum.name = "グレイヴニードル";
            sum.attack = json.optInt("atk_rate22");
            sum.zokusei = 3;
            sum.seq = new int[]{4,3,3,4,3,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 23;
            sum.image = "gvg_shoukanjyu_gaia.png";
            sum.name = "ガトリングメテオ";
            sum.attack = json.optInt("atk_rate23");
            sum.zokusei = 3;
            sum.seq = new int[]{3,3,1,0,0,3,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 24;
            sum.image = "gvg_shoukanjyu_gaia.png";
            sum.name = "ゴッドマグナム";
            sum.attack = json.optInt("atk_rate24");
            sum.zokusei = 3;
            sum.seq = new int[]{4,1,3,3,1,1,3,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 25;
            sum.image = "gvg_shoukanjyu_thunderbird.png";
            sum.name = "ソニックボール";
            sum.attack = json.optInt("atk_rate25");
            sum.zokusei = 4;
            sum.seq = new int[]{4,4,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 26;
            sum.image = "gvg_shoukanjyu_thunderbird.png";
            sum.name = "ライトニングバースト";
            sum.attack = json.optInt("atk_rate26");
            sum.zokusei = 4;
            sum.seq = new int[]{4,2,4,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 27;
            sum.image = "gvg_shoukanjyu_thunderbird.png";
            sum.name = "メガレイヴ";
            sum.attack = json.optInt("atk_rate27");
            sum.zokusei = 4;
            sum.seq = new int[]{4,4,0,4,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 28;
            sum.image = "gvg_shoukanjyu_ordin.png";
            sum.name = "サンダーストーム";
            sum.attack = json.optInt("atk_rate28");
            sum.zokusei = 4;
            sum.seq = new int[]{1,4,4,1,4,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 29;
            sum.image = "gvg_shoukanjyu_ordin.png";
            sum.name = "ホーリーレーザー";
            sum.attack = json.optInt("atk_rate29");
            sum.zokusei = 4;
            sum.seq = new int[]{4,4,0,2,2,4,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 30;
            sum.image = "gvg_shoukanjyu_ordin.png";
            sum.name = "ドラゴニックバスター";
            sum.attack = json.optInt("atk_rate30");
            sum.zokusei = 4;
            sum.seq = new int[]{1,0,4,4,0,0,4,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 31;
            sum.image = "gvg_shoukanjyu_diabolos.png";
            sum.name = "ウィンドカッター";
            sum.attack = json.optInt("atk_rate31");
            sum.zokusei = 5;
            sum.seq = new int[]{0,2,3,4,1,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 32;
            sum.image = "gvg_shoukanjyu_diabolos.png";
            sum.name = "コメットストライク";
            sum.attack = json.optInt("atk_rate32");
            sum.zokusei = 5;
            sum.seq = new int[]{2,4,1,1,3,3,0,2};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 33;
            sum.image = "gvg_shoukanjyu_diabolos.png";
            sum.name = "レクイエム";
            sum.attack = json.optInt("atk_rate33");
            sum.zokusei = 5;
            sum.seq = new int[]{4,4,0,0,2,3,3,1,4,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 34;
            sum.image = "gvg_shoukanjyu_cerberus.png";
            sum.name = "ダークトルネード";
            sum.attack = json.optInt("atk_rate34");
            sum.zokusei = 5;
            sum.seq = new int[]{4,3,0,1,2,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 35;
            sum.image = "gvg_shoukanjyu_cerberus.png";
            sum.name = "ブラックホール";
            sum.attack = json.optInt("atk_rate35");
            sum.zokusei = 5;
            sum.seq = new int[]{3,0,2,2,1,1,4,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 36;
            sum.image = "gvg_shoukanjyu_cerberus.png";
            sum.name = "シャドウフレア";
            sum.attack = json.optInt("atk_rate36");
            sum.zokusei = 5;
            sum.seq = new int[]{1,1,4,4,3,0,0,2,1,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 37;
            sum.image = "gvg_shoukanjyu_bahamut.png";
            sum.name = "メガフレイム";
            sum.attack = json.optInt("atk_rate37");
            sum.zokusei = 5;
            sum.seq = new int[]{2,0,1,3,4,2};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 38;
            sum.image = "gvg_shoukanjyu_bahamut.png";
            sum.name = "アトミックウィンド";
            sum.attack = json.optInt("atk_rate38");
            sum.zokusei = 5;
            sum.seq = new int[]{0,1,3,3,4,4,2,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 39;
            sum.image = "gvg_shoukanjyu_bahamut.png";
            sum.name = "プロミネンス";
            sum.attack = json.optInt("atk_rate39");
            sum.zokusei = 5;
            sum.seq = new int[]{3,3,2,2,0,1,1,4,3,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 40;
            sum.image = "gvg_shoukanjyu_kouryu.png";
            sum.name = "シャイニングレイ";
            sum.attack = json.optInt("atk_rate40");
            sum.zokusei = 5;
            sum.seq = new int[]{3,1,4,2,0,3};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 41;
            sum.image = "gvg_shoukanjyu_kouryu.png";
            sum.name = "フォトンブレイズ";
            sum.attack = json.optInt("atk_rate41");
            sum.zokusei = 5;
            sum.seq = new int[]{1,2,4,4,0,0,3,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 42;
            sum.image = "gvg_shoukanjyu_kouryu.png";
            sum.name = "スーパーノヴァ";
            sum.attack = json.optInt("atk_rate42");
            sum.zokusei = 5;
            sum.seq = new int[]{0,0,1,1,4,2,2,3,0,0};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 43;
            sum.image = "gvg_shoukanjyu_amaterasu.png";
            sum.name = "セイクリッドレイン";
            sum.attack = json.optInt("atk_rate43");
            sum.zokusei = 5;
            sum.seq = new int[]{1,0,2,4,3,1};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 44;
            sum.image = "gvg_shoukanjyu_amaterasu.png";
            sum.name = "ヘヴンズストライク";
            sum.attack = json.optInt("atk_rate44");
            sum.zokusei = 5;
            sum.seq = new int[]{4,3,0,0,2,2,1,4};
            summonList.add(sum);
        }
        {
            Summon sum = new Summon();
            sum.id = 45;
            sum.image = "gvg_shoukanjyu_amaterasu.png";
            sum.name = "アルマゲドン";
            sum.attack = json.optInt("atk_rate45");
            sum.zokusei = 5;
            sum.seq = new int[]{2,2,3,3,1,4,4,0,2,2};
            summonList.add(sum);
        }
        float scaleX, scaleY;
        // Fits 640x960 into the display area while keeping the aspect ratio, using the smaller of
        // the two ratios, and centres the result. For example, on a 1080x1920 area the ratios are
        // 1.6875 and 2.0, so the scale is 1.6875, canvasX is 0 and canvasY is (1920 - 1620)/2 =
        // 150.
        scaleX = MainActivity.activity.screenWidth / VIEW_WIDTH;
        scaleY = MainActivity.activity.dispAreaHeight / VIEW_HEIGHT;
        scaleY = scaleX > scaleY ? scaleY : scaleX;
        canvasScale = scaleY;
        canvasX = (MainActivity.activity.screenWidth - VIEW_WIDTH * canvasScale) / 2.0f;
        canvasY = (MainActivity.activity.dispAreaHeight - VIEW_HEIGHT * canvasScale) / 2.0f;

        // The boss sprite and its white overlay stay in place through removeGameObject. The
        // overlay stays hidden until damageEnemy flashes it.
        bossSP = new AXMSprite(context);
        bossSP.loadImage(bossUrl);
        bossSP.setAnimationCompleteListener(this);
        bossSP.center(0.0f,0.0f);
        bossSP.isFast = true;

        spriteTbl.add(bossSP);

        bossWSP = new AXMSprite(context);
        bossWSP.loadImage(bossWhiteUrl);
        bossWSP.setAnimationCompleteListener(this);
        bossWSP.center(0.0f,0.0f);
        bossWSP.isFast = true;
        bossWSP.visible = false;

        spriteTbl.add(bossWSP);

        // Starts the clock for the frame-cost measurement in run, just before the render thread
        // begins.
        checkStartTime = System.currentTimeMillis();
        thread = new Thread(this);
        thread.start();

    }

    /**
     * Size changes are ignored; the canvas transform is computed once in nextStep.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Clearing the field makes the running loop stop at its next check, and the flag makes the
     * next surfaceCreated restart the thread without decoding the configuration again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceDestroy = true;
        thread = null;
    }

    /**
     * One summon definition: seq lists block kinds with seq[0] matched against the latest hit,
     * zokusei selects the explosion frames and the panel, and image and name are shown during the
     * effect.
     */
    class Summon{
        int id;
        String image;
        String name;
        int attack;
        int zokusei;
        int[] seq;
    }

    /**
     * volatile so that the render thread sees a change made by a call from another thread.
     */
    volatile Boolean isPause = false;

    public void gamePause(){
        isPause = true;
    }

    public void gameResume(){
        isPause = false;
    }

}
