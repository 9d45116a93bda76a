/*
 * A RecyclerView adapter that lists exported contact files, with native-ad rows mixed in. Each
 * row's `viewType` picks either a file row or an ad row. `setCsvFileModels` must run before
 * `filter`, because it keeps an untouched copy that `filter` rebuilds the shown list from. Row
 * clicks, popup-menu actions, file deletion and ad loading go to separate listener classes. Those
 * classes reach the adapter's private lists and callback through the companion's static accessors.
 */
package com.tool.whatssave.csvlist

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.torletor.basetools.ui.activity.BaseActivity
import com.talrenix.contact.R
import com.talrenix.contactmanager.intent.ColorPalette
import app.premium.AdViewHolder
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale

/**
 * The list passed in here is the one shown and gets mutated in place by `filter`.
 * `csvFileModelCopy` stays empty until `setCsvFileModels` is called.
 */
class CsvFileAdapter(
    val context: Context,
    private var csvFileModel: ArrayList<ExportFileItem>,
    private val onAdapterClickListener: VisibilityCallback,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the views of a file row, looked up once when the holder is created so binding does not
     * repeat `findViewById`.
     */
    inner class CsvViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val fileNameView: TextView
        val timeView: TextView
        val menuView: ImageView

        val folderTextView: TextView
        val folderIconView: ImageView

        init {
            fileNameView = itemView.findViewById(R.id.fileName_tv)
            timeView= itemView.findViewById(R.id.time_tv)
            menuView = itemView.findViewById(R.id.csv_file_menue)

            folderTextView = itemView.findViewById(R.id.folderTxt)
            folderIconView = itemView.findViewById(R.id.folderIcon)
        }
    }


    /**
     * Full unfiltered snapshot of the items, refilled only by `setCsvFileModels`, and the source
     * every `filter` call rebuilds from.
     */
    private var csvFileModelCopy: ArrayList<ExportFileItem> = ArrayList()
    /**
     * These two values must match the `viewType` stored in each `ExportFileItem`: 0 for a file
     * row, 1 for an ad row.
     */
    private var csvViewType = 0
    private var adViewType = 1

    /**
     * The delete callable runs on the IO scheduler, and success or error is handled on the main
     * thread so the consumers can touch the adapter. `position` is handed to the success consumer
     * unchanged.
     */
    fun deleteFile(file: File, position: Int) {
        val observable = Observable.fromCallable(FileDeleteTask(this, file))
        observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeleteSuccessConsumer(this, position), DeleteErrorConsumer(this))
    }

    /**
     * Matching ignores case and uses a substring test. For example, "Work" keeps "my_work.csv" and
     * drops "home.vcf". An empty search restores every item from the copy, and items with an empty
     * file name are never matched.
     */
    fun filter(search: String) {
        if (csvFileModel != null && csvFileModelCopy != null) {
            csvFileModel.clear()
            Log.e("TAG", "search: "+csvFileModel.size+", "+ csvFileModelCopy.size)
            if (TextUtils.isEmpty(search)) {
                csvFileModel.addAll(csvFileModelCopy)
            } else {
                Log.e("TAG", "search: else "+csvFileModel.size+", "+ csvFileModelCopy.size)
                for (i in csvFileModelCopy.indices) {
                    if (!TextUtils.isEmpty(csvFileModelCopy[i].fileName) && csvFileModelCopy[i].fileName.lowercase(Locale.getDefault())
                            .contains(search.lowercase(Locale.getDefault()))
                    ) {
                        csvFileModel.add(csvFileModelCopy[i])
                    }
                }
            }

            // The whole list is redrawn because any number of rows may have been removed or
            // restored.
            notifyDataSetChanged()
        }
    }

    /**
     * The list is adopted as the shown list, but a separate copy is made. Later `filter` calls
     * clear the shown list, so without the copy the hidden items would be lost.
     */
    fun setCsvFileModels(csvFileModels: ArrayList<ExportFileItem>) {
        csvFileModel = csvFileModels
        csvFileModelCopy= ArrayList()
        csvFileModelCopy.addAll(csvFileModels)
    }

     /**
      * A fresh ad request is made each time an ad row is bound. The result comes back
      * asynchronously to `NativeAdLoadListener`, which fills `nativeAdViewHolder`.
      */
     fun loadNativeAd(nativeAdViewHolder: AdViewHolder) {
        val builder = AdLoader.Builder(context, BaseActivity.nativeAdUnitId)
        builder.forUnifiedNativeAd(NativeAdLoadListener(this,nativeAdViewHolder))
        builder.withNativeAdOptions(
            NativeAdOptions.Builder().setRequestMultipleImages(true)
                .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_LEFT).build()
        )
        builder.withAdListener(NativeAdFailureListener())
        builder.build().loadAd(AdRequest.Builder().build())
    }


    companion object {
        private var csvFragmentTag = "CSV_File_Fragment"
        val tag: String
            get() = csvFragmentTag
        /**
         * These static accessors let the listener classes in this package read the adapter's
         * private state.
         */
        @JvmStatic fun getCsvFileModels(adapter: CsvFileAdapter) = adapter.csvFileModel
        @JvmStatic fun getClickListener(adapter: CsvFileAdapter) = adapter.onAdapterClickListener
        @JvmStatic fun getCsvFileModelCopy(adapter: CsvFileAdapter) = adapter.csvFileModelCopy
    }

    fun showItemMenu(view: View?, context: Context?,csvModel: ExportFileItem,pos:Int) {
        val popup = PopupMenu(context,view)
        // Force the popup to show the menu item icons
        try {
            // Reflection looks through the popup's declared fields for `mPopup` and calls
            // `setForceShowIcon(true)` on it. If any step throws, the stack trace is printed and
            // the menu is still shown, just without forced icons.
            val fieldArr = popup.javaClass.declaredFields
            var i = 0
            while (true) {
                if (i >= fieldArr.size) {
                    break
                }
                val field = fieldArr[i]
                if ("mPopup" == field.name) {
                    field.isAccessible = true
                    val menu = field[popup]
                    Class.forName(menu.javaClass.name)
                        .getMethod("setForceShowIcon", java.lang.Boolean.TYPE)
                        .invoke(menu, true)
                    break
                }
                i++
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        popup.gravity = Gravity.CENTER
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.csv_file_menu, popup.menu)
        // The click listener receives the row's item, the context and the position captured when
        // the menu was opened.
        popup.setOnMenuItemClickListener(ExportMenuItemClickListener(this,csvModel,context,pos))
        popup.show()
    }

    override fun getItemCount(): Int {
        return csvFileModel.size
    }

    override fun getItemViewType(position: Int): Int {
        // The row type comes from the item itself, so ads and files can sit anywhere in the list.
        val csvModel: ExportFileItem = csvFileModel[position]
        return csvModel.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            adViewType -> {
                loadNativeAd(holder as AdViewHolder)
            }
            csvViewType -> {
                val csvHolder = holder as CsvViewHolder
                val csvModel: ExportFileItem = csvFileModel[position]


                csvHolder.fileNameView.text = csvModel.getFileName()
                csvHolder.timeView.text = csvModel.getDetails()


               // A ".csv" file shows the first character of its name, so "contacts.csv" shows "c".
               // Any other file shows "VCF". The ".csv" suffix guarantees the name is long enough
               // for `substring(0,1)`.
               csvHolder.folderTextView.text= if ( csvModel.fileName.endsWith(".csv")){
                   csvModel.getFileName().substring(0,1)
                }else{ "VCF"}
                // The tint cycles through palette indices 0–11. For example, position 13 uses
                // index 1, the same as position 1.
                csvHolder.folderIconView.setColorFilter(Color.parseColor(ColorPalette.colors[position % 12]),   PorterDuff.Mode.MULTIPLY)

                // The row's position is read when the menu is opened and passed on to the menu's
                // click listener.
                csvHolder.menuView.setOnClickListener { v: View? ->
                    showItemMenu(
                        v,
                        csvHolder.itemView.context,
                        csvModel,csvHolder.adapterPosition
                    )
                }

                // A plain row tap is handled by `ExportClickListener`, which decides by file
                // extension what to open.
                holder.itemView.setOnClickListener {
                    ExportClickListener(this,csvModel).onClick(it)
                    }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        // Any view type other than the file type gets the ad layout.
        if (viewType == this.csvViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.csv_file_item, parent, false)
            viewHolder = CsvViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.whats_save_ad_layout, parent, false)
            viewHolder = AdViewHolder(view)
        }
        return viewHolder
    }
}
