/*
 * Full-screen activity that plays one video through an ExoPlayer attached to the layout's
 * PlayerView; the video address comes from the "videoToPlay" intent extra. initPlayer builds the
 * player and releasePlayer tears it down at lifecycle points chosen by API level. playbackPosition
 * carries the position across a release, so the next build resumes there. A toolbar menu opens
 * other screens, shares the video address or flips orientation, and the toolbar fades in and out
 * with the player controller. An interstitial ad is loaded in onCreate and shown on back press
 * when ready; the activity finishes once that ad is hidden, or at once if none is ready.
 */
package bravanor.tiktokdownloader

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.BravaNor.TikTokdownloader.R
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer

import java.util.ArrayList

class videoPlayer : AppCompatActivity(), MaxAdListener, MaxAdRevenueListener {

    private val logTag = "TEST12345"
    /**
     * Set to true once playback reaches STATE_ENDED and never cleared afterwards.
     */
    private var ended = false
    private lateinit var player: SimpleExoPlayer
    /**
     * Position in milliseconds, saved by releasePlayer and applied by the next initPlayer through
     * seekTo; it starts at 0, so the first build plays from the beginning.
     */
    private var playbackPosition: Long = 0
    private lateinit var dataSourceFactory: DataSource.Factory
    /**
     * Stays null if the launching intent carries no "videoToPlay" extra.
     */
    private var videoUrl: String? = null
    private var toolbar: Toolbar? = null
    /**
     * Assigned in loadInterstitialAd from onCreate; onBackPressed reads it, so it depends on
     * onCreate having run.
     */
    private lateinit var interstitialAd: MaxInterstitialAd
    /**
     * Tracks the orientation last requested by the rotate menu item; it starts true, so the first
     * press requests landscape.
     */
    private var portrait = true


    /**
     * Registers this activity for both the display callbacks and the revenue callback before
     * loading; isReady turns true only after onAdLoaded.
     */
    fun loadInterstitialAd() {
        interstitialAd = MaxInterstitialAd("YOUR_AD_UNIT_ID", this)
        interstitialAd.setListener(this)
        interstitialAd.setRevenueListener(this)
        interstitialAd.loadAd()
    }

    override fun onAdLoaded(ad: MaxAd) {
        Log.d("MaxInterstitial","Max Interstitial AdLoaded !")
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.d("MaxInterstitial","Max Interstitial LoadFailed !")

        // Interstitial ad failed to load

    }

    override fun onAdDisplayed(ad: MaxAd) {
        Log.d("MaxInterstitial","Max Interstitial Displayed !")

    }

    // MaxAdListener
    override fun onAdClicked(ad: MaxAd) {
        Log.d("MaxInterstitial","Max Interstitial AdClicked !")

    }

    /**
     * This is how the activity closes after an interstitial shown from onBackPressed is dismissed.
     */
    override fun onAdHidden(ad: MaxAd) {
        Log.d("MaxInterstitial","Max Interstitial AdHidden !")
        finish()
        // Interstitial ad is hidden
    }

    /**
     * Unlike onAdHidden, this does not call finish.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Interstitial ad failed to display
        Log.d("MaxInterstitial","Max Interstitial DisplayFailed !")

    }

    // MaxAdRevenueListener
    override fun onAdRevenuePaid(ad: MaxAd) {
        // Interstitial ad revenue paid
        Log.d("MaxInterstitial","Max Interstitial RevenuePaid !")

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ad loads while the video plays; if it is still not ready when back is pressed, the
        // activity just finishes.
        loadInterstitialAd()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_video_player)

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar field is non-null from here on, which the forced unwraps rely on.
        toolbar!!.inflateMenu(R.menu.menu_video)
        toolbar!!.setNavigationOnClickListener { onBackPressed() }

        // Each id is tested in its own if, and the lambda returns false for every item, so no
        // click is reported as consumed.
        toolbar!!.setOnMenuItemClickListener { item ->

            if (item.itemId == R.id.action_about) {
                val i = Intent(this, popupDialog::class.java)
                // SINGLE_TOP reuses the target activity if it is already on top, instead of
                // stacking another copy.
                i.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(i)
            }
            if (item.itemId == R.id.action_share_single) {
                shareCurrentVideo()
            }
            if (item.itemId == R.id.action_how_download) {
                val i = Intent(this, HowDownload::class.java)
                i.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                startActivity(i)
            }
            if(item.itemId == R.id.action_rotate_screen){
                // Alternates on each press: portrait goes to landscape, and the next press goes
                // back to portrait.
                if (portrait){
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    portrait = false
                }
                else{
                    this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    portrait = true
                }
            }
            false
        }
        try {
            // getStringExtra returns null for a missing extra rather than throwing, so videoUrl
            // just stays null then.
            videoUrl = intent.getStringExtra("videoToPlay")

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Builds a new player on every call, since releasePlayer released the previous one. It is
     * called from onStart or onResume depending on API level.
     */
    private fun initPlayer() {
        player = SimpleExoPlayer.Builder(this).build()

        // The user agent built from the app and this label is what the data source sends with its
        // HTTP requests.
        dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "mediaPlayerSample"))
        val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoUrl))
        // Both flags are false, so prepare does not reset position or state; playWhenReady then
        // starts playback as soon as enough is buffered.
        player.prepare(videoSource, false, false)
        player.playWhenReady = true

        // A transparent shutter means no opaque cover is drawn over the view before the first
        // frame.
        findViewById<PlayerView>(R.id.playerView1).setShutterBackgroundColor(Color.TRANSPARENT)

        findViewById<PlayerView>(R.id.playerView1).player = player // attach the player
        findViewById<PlayerView>(R.id.playerView1).requestFocus()

        findViewById<PlayerView>(R.id.playerView1).showController()


        // Resumes at the position saved by the last releasePlayer, or at 0 on the first start.
        player.seekTo(playbackPosition)



        // Local lookup of the same toolbar, passed to the fade helpers below.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)



        // Fades the toolbar in when the controls appear and out when they hide; visibility values
        // other than VISIBLE and GONE are ignored.
        findViewById<PlayerView>(R.id.playerView1).setControllerVisibilityListener { visibility ->
            when (visibility) {
                View.VISIBLE -> {
                    Log.d("exocontroller", "Controller  shown")
                    fadeInToolbar(toolbar)
                }
                View.GONE -> {
                    Log.d("exocontroller", "Controller not shown")

                    fadeOutToolbar(toolbar)
                }
            }
        }
        findViewById<PlayerView>(R.id.playerView1).setOnClickListener {

        }

        // Most overrides only forward to the default implementations; the ones that act log, show
        // a toast on a repeat mode change, or record the end of playback.
        player.addListener(object : Player.EventListener {
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                super.onPlaybackParametersChanged(playbackParameters)
            }
            override fun onTracksChanged(
                trackGroups: TrackGroupArray,
                trackSelections: TrackSelectionArray
            ) {
                super.onTracksChanged(trackGroups, trackSelections)
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                super.onPlayerError(error)
            }


            override fun onSeekProcessed() {
                super.onSeekProcessed()
            }
            override fun onShuffleModeEnabledChanged(
                shuffleModeEnabled: Boolean
            ) {
                super.onShuffleModeEnabledChanged(shuffleModeEnabled)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                super.onIsPlayingChanged(isPlaying)
            }
            override fun onPlaybackSuppressionReasonChanged(
                playbackSuppressionReason: Int
            ) {
                super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason)
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                Log.d(logTag, "onRepeatModeChanged: ")
                // baseContext is used because this code runs inside the anonymous listener object.
                Toast.makeText(baseContext, "repeat mode changed", Toast.LENGTH_SHORT).show()
            }

            override fun onTimelineChanged(
                timeline: Timeline,
                manifest: Any?,
                reason: Int
            ) {
                super.onTimelineChanged(timeline, manifest, reason)
            }

            override fun onTimelineChanged(timeline: Timeline, reason: Int) {
                super.onTimelineChanged(timeline, reason)
            }
            override fun onPositionDiscontinuity(reason: Int) {
                Log.d(logTag, "onPositionDiscontinuity: ")
            }

            override fun onLoadingChanged(isLoading: Boolean) {
                Log.d(logTag, "onLoadingChanged: ")
            }

            // The four states are mapped to names only for logging; any other value returns before
            // the log line.
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                var playbackStateString = ""
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        playbackStateString = "STATE_BUFFERING"
                    }
                    Player.STATE_ENDED -> {
                        playbackStateString = "STATE_ENDED"
                    }
                    Player.STATE_READY -> {
                        playbackStateString = "STATE_READY"
                    }
                    Player.STATE_IDLE -> {
                        playbackStateString = "STATE_IDLE"
                    }
                    else -> return
                }

                Log.d(logTag, "onPlayerStateChanged - $playbackStateString")

                when (playbackState) {
                    Player.STATE_READY -> {

                    }
                    // ended is set only when the state is STATE_ENDED.
                    Player.STATE_ENDED -> {
                        ended = true


                    }

                }
            }

        })
    }

    /**
     * Reads the position before release so the next initPlayer can seek back to it; player is
     * lateinit, so initPlayer must have run first.
     */
    private fun releasePlayer() {
        playbackPosition = player.currentPosition
        player.release()
    }

    /**
     * onStart/onStop and onResume/onPause use the same test against API 23 in mirror form, so each
     * initPlayer is matched by exactly one releasePlayer.
     */
    override fun onStart() {
        super.onStart()
        // On API 24 and above the player lives from onStart to onStop, so it stays alive while the
        // activity is visible but not resumed.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initPlayer()
        }
    }

    override fun onResume() {
        super.onResume()
        // On API 23 and below the player lives from onResume to onPause.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            initPlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // super.onBackPressed is never called; with a ready ad the finish is left to onAdHidden,
        // otherwise the activity finishes here.
        if (interstitialAd.isReady)
            interstitialAd.showAd()
        else
            finish()
        Log.d("videoplayerkt", "player destroyed")



    }

    /**
     * Moves the view down by its own height over 300 ms, so a 120 px view ends 120 px lower.
     * fillAfter only keeps the drawn result there: the layout position and visibility do not
     * change. Before layout the height is 0, so the view does not move.
     */
    fun slideDown(view: View) {
        val animate = TranslateAnimation(
            0F,  // fromXDelta
            0F,  // toXDelta
            0F,  // fromYDelta
            view.getHeight().toFloat()
        ) // toYDelta
        animate.duration = 300
        animate.fillAfter = true
        view.startAnimation(animate)
    }

    // slide the view up from below itself to its current position
    fun slideUp(view: View) {
        // Made visible before animating so the slide can be seen; the start offset is the view's
        // height, so a 120 px view rises from 120 px below to 0.
        view.visibility = View.VISIBLE
        val animate = TranslateAnimation(
            0F,  // fromXDelta
            0F,  // toXDelta
            view.getHeight().toFloat(),  // fromYDelta
            0F
        ) // toYDelta
        animate.duration = 300
        animate.fillAfter = true
        view.startAnimation(animate)
    }

    /**
     * Visibility becomes VISIBLE only when the 300 ms fade ends, not when it starts.
     */
    private fun fadeInToolbar(toolbar: Toolbar) {
        val fadeIn = AlphaAnimation(0F, 1F)
        fadeIn.duration = 300
        fadeIn.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                toolbar.visibility = View.VISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        toolbar.startAnimation(fadeIn)
    }

    /**
     * Without fillAfter the toolbar would snap back to full alpha when the fade ends; setting
     * INVISIBLE at that point keeps it hidden while it still holds its layout space.
     */
    private fun fadeOutToolbar(toolbar: Toolbar) {
        val fadeOut = AlphaAnimation(1F, 0F)
        fadeOut.duration = 300
        fadeOut.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                toolbar.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        toolbar.startAnimation(fadeOut)
    }

    /**
     * Wraps the one video address in a single-element list for sendVideoUris; below Jelly Bean
     * nothing is shared.
     */
    private fun shareCurrentVideo() {


        val urls: ArrayList<Uri> = ArrayList()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            urls.add(Uri.parse(videoUrl))

            sendVideoUris(urls)

        }

    }

    fun sendVideoUris(uris: ArrayList<Uri>) {
        val share = Intent()
        share.action = Intent.ACTION_SEND_MULTIPLE
        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        share.type = "video/*"
        startActivity(Intent.createChooser(share, getString(R.string.send_to)))
    }


}
