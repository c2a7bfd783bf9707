/*
 * Shows the app's saved videos in a swipeable pager, opening at the one whose path came in the
 * "video_path" extra, and lets the user share or delete the video on screen. onCreate loads the
 * list from AlbumHelper and finds the start index, then loadData builds the adapter and pager. A
 * page-change listener keeps position and outputPath pointing at the visible video, and the share
 * and delete actions read outputPath. Deleting reloads the list and calls loadData again, which
 * rebuilds the adapter from scratch.
 */
package com.evtavia.jacketphotosuit.mycreation

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.evtavia.jacketphotosuit.R
import com.evtavia.jacketphotosuit.activities.BaseActivity
import com.evtavia.jacketphotosuit.myalbum.AlbumHelper
import com.evtavia.jacketphotosuit.myalbum.ShareHelper
import java.io.File

class ViewVideoPagerActivity : BaseActivity(), View.OnClickListener {
    override fun getContext(): Context {
        return this
    }

    /**
     * Index of the shown video in list; kept in step with the pager by onPageSelected and moved
     * back one after a delete.
     */
    var position = 0
    var adapter: VideoFragmentPagerAdapter? = null
    /**
     * Starts as the intent extra, then loadData overwrites it with list[position], so it always
     * names a loaded video once setup finishes.
     */
    var outputPath: String? = null

    var list: ArrayList<String> = ArrayList()
    /**
     * elapsedRealtime of the last accepted click, read by onClick to drop rapid repeat taps.
     */
    private var mLastClickTime: Long = 0
    private lateinit var mActivity: Activity

    private var advertContainer: FrameLayout? = null
    /**
     * Must be assigned before loadAdaptiveBannerAd runs, or reading this lateinit property throws.
     */
    private lateinit var adView: AdView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_video_pager)
        try {
            mActivity = this
            outputPath = intent.getStringExtra("video_path")
            list = ArrayList()
            list = AlbumHelper.loadVideos(this)
            position = 0
            // finish() does not leave onCreate, so the code below still runs; loadData's own empty
            // check is what stops the pager setup.
            if (list!!.size == 0) {
                finish()
            }
            val size = list!!.size
            // Exact, case-sensitive match; with list [a, b, c] and extra b, position becomes 1,
            // and with no match it stays 0.
            for (i in 0 until size) {
                if (list!![i].equals(outputPath, false)) {
                    position = i
                    break
                }
            }

            loadData()

        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        } catch (ignored: ArrayIndexOutOfBoundsException) {
            ignored.printStackTrace()
        } catch (ignored: ActivityNotFoundException) {
            ignored.printStackTrace()
        } catch (ignored: Resources.NotFoundException) {
            ignored.printStackTrace()
        } catch (ignored: NullPointerException) {
            ignored.printStackTrace()
        } catch (ignored: StackOverflowError) {
            ignored.printStackTrace()
        } catch (ignored: IllegalArgumentException) {
            ignored.printStackTrace()
        }
    }

    private fun loadAdaptiveBannerAd() {
        val adRequest = AdRequest.Builder().build()

        // Set the adaptive ad size on the ad view.
        val adSize = getAdSize()
        adView.adSize = adSize

        // Start loading the ad in the background.
        adView.loadAd(adRequest)
    }

    private fun getAdSize(): AdSize {
        // Use the full screen width in dp as the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        // Converts pixels to dp, e.g. 1080 px at density 2.625 gives 411 dp for the adaptive
        // banner width.
        val adWidth = (outMetrics.widthPixels / outMetrics.density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, adWidth)
    }

    override fun initViews() {

    }

    override fun initUI() {

    }

    override fun initData() {

    }

    fun loadData() {
        if (list!!.size == 0) {
            finish()
            return
        }
        Log.d("SIZE====>>>>", list!!.size.toString())
        val supportFragmentManager: FragmentManager = supportFragmentManager
        adapter = VideoFragmentPagerAdapter(supportFragmentManager, list)
        findViewById<ViewPager>(R.id.videoPager).adapter = adapter
        // Queues a refresh on the pager's message queue so it runs after the current setup
        // finishes.
        findViewById<ViewPager>(R.id.videoPager).post(object : Runnable {
            override fun run() {

                adapter?.notifyDataSetChanged();
            }
        })
        // The item is set before outputPath is read so both refer to the same video when a share
        // button is pressed first.
        findViewById<ViewPager>(R.id.videoPager).currentItem = position
        outputPath = list!!.get(position)
        // Keeps up to three pages on each side of the current one alive.
        findViewById<ViewPager>(R.id.videoPager).setOffscreenPageLimit(3)

        // loadData runs again after every delete; without clearing, each call would stack another
        // listener on the same pager.
        findViewById<ViewPager>(R.id.videoPager).clearOnPageChangeListeners()
        findViewById<ViewPager>(R.id.videoPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The parameter shadows the field, hence the qualified this@ reference to update the
            // activity's index.
            override fun onPageSelected(position: Int) {
                this@ViewVideoPagerActivity.position = position
                outputPath = list!!.get(this@ViewVideoPagerActivity.position)
            }

        })
    }


    override fun initActions() {
        // Routes all seven buttons to onClick, which tells them apart by view id.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share_image).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_facebook_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_instagram_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_whatsup_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_status).setOnClickListener(this)
    }

    private fun confirmationDialog() {
        CustomDialogFragment(object : CustomDialogFragment.OnClickPositive {
            // Deletes the file at outputPath, the video visible when the dialog was opened.
            override fun onClickPositive() {
                AlbumHelper()
                AlbumHelper.delete(
                    this@ViewVideoPagerActivity,
                    outputPath
                )
                // Steps back so the index stays in range of the shorter list; deleting item 2 of 3
                // leaves position 1 in a two-item list, while position 0 stays 0.
                if (position != 0) {
                    position--
                }
                list = ArrayList()
                list!!.clear()
                list = AlbumHelper.loadVideos(this@ViewVideoPagerActivity)
                // After finish(), loadData still runs but returns at its empty check.
                if (list!!.size == 0) {
                    finish()
                }
                loadData()
            }
        }, "DELETE", "CANCEL", "DELETE", "Are you sure want to remove?")
            .show(
                supportFragmentManager, "dialog"
            )

    }

    override fun onResume() {
        super.onResume()


    }

    override fun onClick(v: View?) {
        // Ignore clicks that arrive within one second of the previous one
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        } else mLastClickTime = SystemClock.elapsedRealtime()

        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_share_image -> ShareHelper.share(mActivity, outputPath, false)
            R.id.iv_whatsup_share ->
                ShareHelper.share(mActivity, outputPath, ShareHelper.WHATSAPP, false)
            R.id.iv_facebook_share ->
                ShareHelper.share(mActivity, outputPath, ShareHelper.FACEBOOK, false)
            R.id.iv_instagram_share ->
                ShareHelper.share(mActivity, outputPath, ShareHelper.INSTAGRAM, false)
            R.id.iv_delete -> confirmationDialog()
            // Shares the current video to any app through a chooser, sending the package name as
            // text.
            R.id.iv_status -> {
                try {
                    val share = Intent(Intent.ACTION_SEND)
                    share.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT_NAME")
                    share.putExtra(Intent.EXTRA_TEXT, mActivity!!.packageName)
                    share.type = "video/*"
                    // FileProvider turns the file path into a content URI under this authority; a
                    // path outside the provider's configured roots makes getUriForFile throw
                    // IllegalArgumentException, which is caught below.
                    share.putExtra(
                        Intent.EXTRA_STREAM,
                        FileProvider.getUriForFile(
                            applicationContext, "com.evtavia.jacketphotosuit.provider",
                            File(
                                outputPath
                            )
                        )
                    )
                    // The chooser lets the user pick a target each time instead of using a default
                    // app.
                    startActivity(Intent.createChooser(share, "Where you want to share?"))
                } catch (e: SecurityException) {
                    e.printStackTrace()
                } catch (e: NoSuchMethodError) {
                    e.printStackTrace()
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

}
