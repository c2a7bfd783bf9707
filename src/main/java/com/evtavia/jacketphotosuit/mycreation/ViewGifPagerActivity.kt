/*
 * Shows a full-screen pager for browsing the app's saved GIFs, with share and delete actions and a
 * banner ad. onCreate loads the GIF list from AlbumHelper and finds the index of the path passed
 * in the video_path extra. loadData then builds the pager at that index. The page listener keeps
 * position and outputPath pointing at the visible GIF, and every share or delete action reads
 * outputPath. After a delete, loadData runs again on a fresh listing, and the screen closes once
 * no GIFs remain.
 */
package com.evtavia.jacketphotosuit.mycreation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.evtavia.jacketphotosuit.AppOpenManager
import com.evtavia.jacketphotosuit.R
import com.evtavia.jacketphotosuit.activities.BaseActivity
import com.evtavia.jacketphotosuit.myalbum.AlbumHelper
import com.evtavia.jacketphotosuit.myalbum.ShareHelper
import java.io.File

class ViewGifPagerActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mActivity: Activity
    lateinit var outputPath: String
    /**
     * Index of the visible page in the latest listing, kept in step with outputPath by the page
     * listener and by loadData.
     */
    var position = 0
    /**
     * Time of the last accepted click, taken from elapsedRealtime, used to drop taps less than a
     * second apart.
     */
    private var mLastClickTime: Long = 0


    private lateinit var advertContainer: FrameLayout
    private lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_gif_pager)
        mActivity = this
        outputPath = intent.getStringExtra("video_path") ?: ""


        val loadGifString = AlbumHelper.loadGifString(this)

        position = 0
        // finish() does not stop onCreate, so the code below still runs; loadData repeats the
        // empty check and returns before touching the pager.
        if (loadGifString.size == 0) {
            finish()
        }
        // If the passed path is not in the listing, position stays 0 and the newest GIF is shown.
        for (i in loadGifString.indices) {
            if (loadGifString[i] == outputPath) {
                position = i
                break
            }
        }
        loadData()

        advertContainer = findViewById<FrameLayout>(R.id.ad_view_container)
        adView = AdView(this)

        adView.adUnitId = getString(R.string.ad_id_banner)

        advertContainer.addView(adView)
        loadAdaptiveBannerAd()
    }
    private fun loadAdaptiveBannerAd() {

        val adRequest = AdRequest.Builder().build()
        val adSize: AdSize = getAdSize()
        adView.adSize = adSize
        adView.loadAd(adRequest)
    }
    /**
     * Converts the screen width from pixels to dp for the adaptive banner: 1080 px at density 2.75
     * gives 392 dp after truncation.
     */
    private fun getAdSize(): AdSize {
        val display: Display = windowManager.getDefaultDisplay()
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        val adWidth = (widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(applicationContext, adWidth)
    }

    override fun initViews() {
    }

    fun loadData() {
        // Re-reads the folder on each call, so after a delete the adapter and listener work on the
        // current files rather than on the old list.
        val loadGifString = AlbumHelper.loadGifString(this)

        if (loadGifString.size == 0) {
            finish()
            return
        }

        Log.d("SIZE====>>>>", loadGifString.size.toString())
        findViewById<ViewPager>(R.id.videoPager).adapter = MyCreationGifPagerAdapter(this, loadGifString)


        // position must be a valid index into the new listing; the delete path lowers it by one
        // before calling here.
        outputPath = loadGifString[position]
        findViewById<ViewPager>(R.id.videoPager).currentItem = position
        // Keeps up to six pages on each side alive, so nearby GIFs stay loaded while swiping.
        findViewById<ViewPager>(R.id.videoPager).offscreenPageLimit = 6
        // Without this, each call from the delete path would add another listener on top of the
        // earlier ones.
        findViewById<ViewPager>(R.id.videoPager).clearOnPageChangeListeners()


        findViewById<ViewPager>(R.id.videoPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                this@ViewGifPagerActivity.position = position

                // Reads from the listing captured by this loadData call, which is the same list
                // the adapter above was built from.
                outputPath = loadGifString[position]
            }

            override fun onPageScrolled(
                position: Int, positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    class MyCreationGifPagerAdapter(var context: Context, private val images: ArrayList<String>) : PagerAdapter() {


        private lateinit var layoutInflater: LayoutInflater

        init {
            layoutInflater = context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // The item layout's root must be a ConstraintLayout, otherwise this cast and the one
            // in destroyItem throw.
            return view === `object` as ConstraintLayout
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val itemView: View = layoutInflater.inflate(R.layout.rv_pager_gif_item, container, false)

            // The spinner shows and the image stays hidden until Glide reports a result for this
            // page.
            itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.imgGif).visibility = View.INVISIBLE

            Glide.with(context)
                .load(images[position])
                .listener(object : RequestListener<Drawable> {
                    // On failure only the spinner is hidden; the image view remains invisible, so
                    // the page shows nothing.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        // Returning false lets Glide go on to update the target as usual.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        itemView.findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                        itemView.findViewById<ImageView>(R.id.imgGif).visibility = View.VISIBLE
                        return false
                    }
                }).into(itemView.findViewById<ImageView>(R.id.imgGif))

            container.addView(itemView)
            return itemView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as ConstraintLayout)
        }

    }

    override fun initActions() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_share_image).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_facebook_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_instagram_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_whatsup_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_delete).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_status).setOnClickListener(this)
    }


    private fun confirmationDialog() {
        val customDialogFragment = CustomDialogFragment(object : CustomDialogFragment.OnClickPositive {
            override fun onClickPositive() {
                AlbumHelper.delete(this@ViewGifPagerActivity, outputPath)
                // Steps back one page so the index stays valid in the shorter list: deleting page
                // 2 of three leaves position 1 of two. At page 0 it stays 0, and the next GIF
                // moves into that slot.
                if (position != 0)
                    position--

                val loadGifString = AlbumHelper.loadGifString(this@ViewGifPagerActivity)

                // finish() alone does not return here; loadData then sees the empty list and
                // returns early.
                if (loadGifString.size == 0)
                    finish()

                loadData()
            }

        }, "DELETE", "CANCEL", "DELETE", "Are you sure want to remove?")
        customDialogFragment.show(supportFragmentManager, "dialog")
    }

    override fun onClick(v: View) {
        // Ignores any click within 1000 ms of the previous accepted one, so double taps do not
        // start two shares or two dialogs.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()

        when (v.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_whatsup_share -> {
                // Each outgoing share first clears these AppOpenManager fields.
                AppOpenManager.appOpenAd = null
                AppOpenManager.isShowingAd = false
                ShareHelper.share(mActivity, outputPath, ShareHelper.WHATSAPP, true)
            }
            R.id.iv_facebook_share -> {
                AppOpenManager.appOpenAd = null
                AppOpenManager.isShowingAd = false
                ShareHelper.share(mActivity, outputPath, ShareHelper.FACEBOOK, true)
            }
            R.id.iv_share_image -> {
                AppOpenManager.appOpenAd = null
                AppOpenManager.isShowingAd = false
                ShareHelper.share(mActivity, outputPath, true)
            }
            R.id.iv_instagram_share -> {
                AppOpenManager.appOpenAd = null
                AppOpenManager.isShowingAd = false
                ShareHelper.share(mActivity, outputPath, ShareHelper.INSTAGRAM, true)
            }
            R.id.iv_delete -> confirmationDialog()
            R.id.iv_status -> {
                AppOpenManager.appOpenAd = null
                AppOpenManager.isShowingAd = false
                val share = Intent(Intent.ACTION_SEND)
                share.putExtra(Intent.EXTRA_SUBJECT, "SUBJECT_NAME")
                share.putExtra(Intent.EXTRA_TEXT, mActivity.packageName)
                share.type = "image/gif"
                // getUriForFile needs this authority to match a FileProvider declared in the
                // manifest, and the file must lie under that provider's configured paths, or it
                // throws IllegalArgumentException.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(applicationContext, "com.evtavia.jacketphotosuit.provider", File(outputPath)))
                startActivity(Intent.createChooser(share, "Where you want to share?"))
            }


            else -> {
            }
        }
    }


    override fun onResume() {
        super.onResume()


    }

    override fun onDestroy() {
        // Releases the banner before the activity is torn down.
        adView.destroy()
        super.onDestroy()
    }

    override fun getContext(): Context {
        return this
    }

    override fun initUI() {
    }

    override fun initData() {
    }
}
