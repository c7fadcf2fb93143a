/*
 * Builds and fills list row holders for the result page, one delegate instance per row kind,
 * chosen by the viewType given to the constructor. createViewHolder inflates the layout for that
 * kind and wraps it in a holder. bindViewHolder then casts both the holder and the ResultPageItem
 * to the matching pair, so the two switches must stay in step: 0 pairs BulletPointViewHolder with
 * ResultPageBulletPoint, 1 pairs LinearItemViewHolder with ResultPageDrivingLicenceCategory, and
 * so on. Any value outside 0 to 6 falls through to FooterViewHolder with ResultPageTitle. Colours
 * are looked up at bind time from each item's uiResources, and row backgrounds are tinted right
 * after being set from the item's drawable resource.
 */
package app.readid2

import app.helpers.ViewFinder
import app.helpers.autoSizeText
import app.rowbindings.ResultPageItemBulletPointBinding
import app.rowbindings.ResultPageItemLabelTextBinding
import itembinding.DrivingLicenceBinding
import itembinding.GenericItemBinding
import recycler.RecyclerHolder
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.pelmelin.core.R
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.resultpage.model.ResultPageBulletPoint
import com.pelmelin.core.resultpage.model.ResultPageDrivingLicenceCategory
import com.pelmelin.core.resultpage.model.ResultPageItem
import com.pelmelin.core.resultpage.model.ResultPageLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzLabelText
import com.pelmelin.core.resultpage.model.ResultPageMrzText
import com.pelmelin.core.resultpage.model.ResultPageSectionHeader
import com.pelmelin.core.resultpage.model.ResultPageText
import com.pelmelin.core.resultpage.model.ResultPageTitle
import com.pelmelin.core.resultpage.model.Status

/**
 * viewType is fixed per instance, so one instance creates and binds only one kind of row. The type
 * argument is passed to ResultItemDelegate unchanged.
 */
class ResultPageAdapter2(type: Class<*>, val viewType: Int) : ResultItemDelegate(type) {
    /**
     * Returns a new holder for this instance's viewType. Cases 0 and 1 look up child views by hand
     * and build the binding themselves, cases 2, 3, 4 and 6 use the bindings' inflate methods, and
     * case 5 and the fallback wrap a root that is itself the TextView.
     */
    override fun createViewHolder(parent: ViewGroup): RecyclerHolder {
        when (viewType) {
            0 -> {
                // attachToRoot is false, so the row takes the parent's layout params but is not
                // added to the parent here.
                val rootView = LayoutInflater.from(parent.context).inflate(
                    R.layout.result_page_item_bullet_point,
                    parent,
                    false
                )

                // Each required child is looked up under the inflated root. A null result stops
                // creation with an exception naming the missing id resource, before any bind tries
                // to use the view.
                val text = ViewFinder.findChildView(rootView, R.id.bullet) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.bullet)
                    )

                val value = ViewFinder.findChildView(rootView, R.id.value) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.value)
                    )

                // The layout root must be a LinearLayout, or this cast throws ClassCastException.
                return BulletPointViewHolder(ResultPageItemBulletPointBinding(rootView as LinearLayout, text, value))
            }

            1 -> {
                // The driving licence layout needs eight children, and each missing one throws in
                // the same way as in case 0.
                val rootView = LayoutInflater.from(parent.context).inflate(
                    R.layout.result_page_driving_licence,
                    parent,
                    false
                )

                val imageView = ViewFinder.findChildView(rootView, R.id.image) as ImageView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.image)
                    )

                // The separator stays a plain View, since bind only changes its visibility and
                // background colour.
                val separator = ViewFinder.findChildView(rootView, R.id.separator)
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.separator)
                    )

                val name = ViewFinder.findChildView(rootView, R.id.name) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.name)
                    )

                val categoryLabel = ViewFinder.findChildView(rootView, R.id.category_label) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.category_label)
                    )

                val expiry = ViewFinder.findChildView(rootView, R.id.expiry) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.expiry)
                    )

                val expiryLabel = ViewFinder.findChildView(rootView, R.id.expiry_label) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.expiry_label)
                    )

                val issuance = ViewFinder.findChildView(rootView, R.id.issuance) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.issuance)
                    )

                val issuanceLabel = ViewFinder.findChildView(rootView, R.id.issuance_label) as TextView?
                    ?: throw NullPointerException(
                        "Missing required view with ID: " + rootView.resources.getResourceName(R.id.issuance_label)
                    )

                // DrivingLicenceBinding is filled property by property after construction. Every
                // property set here is read in case 1 of bindViewHolder.
                return LinearItemViewHolder(
                    DrivingLicenceBinding().apply {
                        root = rootView as LinearLayout
                        this.image = imageView
                        this.separator = separator
                        this.name = name
                        this.categoryLabel = categoryLabel
                        this.expiry = expiry
                        this.expiryLabel = expiryLabel
                        this.issuance = issuance
                        this.issuanceLabel = issuanceLabel
                    }
                )
            }

            2 -> {
                // Cases 2 and 3 share the same label-text binding; only the holder type, and so
                // the item type cast in bind, differs.
                return SectionViewHolder(
                    ResultPageItemLabelTextBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent
                    )
                )
            }

            3 -> {
                return HeaderViewHolder(
                    ResultPageItemLabelTextBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent
                    )
                )
            }

            4 -> {
                // The generic item binding exposes the textView that case 4 of bindViewHolder
                // fills with a single-line value.
                return PlaceholderViewHolder(
                    GenericItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent
                    )
                )
            }

            5 -> {
                val rootView = LayoutInflater.from(parent.context).inflate(
                    R.layout.result_page_item_section_header,
                    parent,
                    false
                ) ?: throw NullPointerException("rootView")

                // The section header layout's root is the TextView itself, so it is passed both as
                // the text view and as the root.
                return PromptViewHolder(
                    GenericItemBinding(rootView as TextView, rootView)
                )
            }

            6 -> {
                return NoticeViewHolder(
                    GenericItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent
                    )
                )
            }
        }

        // Any viewType other than 0 to 6 reaches this point and gets the title layout, which
        // bindViewHolder's else branch expects as a FooterViewHolder.
        val rootView = LayoutInflater.from(parent.context).inflate(
            R.layout.result_page_item_title,
            parent,
            false
        ) ?: throw NullPointerException("rootView")

        return FooterViewHolder(
            GenericItemBinding(rootView as TextView, rootView)
        )
    }

    /**
     * Casts holder and data to the types paired with viewType in createViewHolder. A holder or
     * item of another kind throws ClassCastException.
     */
    override fun bindViewHolder(holder: RecyclerHolder, data: ResultPageItem) {
        when (viewType) {
            0 -> {
                val holder = (holder as BulletPointViewHolder)
                val item = (data as ResultPageBulletPoint)
                val binding = holder.binding
                // The item's text goes into the value view. The bullet view below only receives a
                // colour.
                val remoteViews = binding.value
                // result_page_item_padding in pixels, used only as the top padding below.
                val startPadding = remoteViews.context.resources.getDimensionPixelSize(R.dimen.result_page_item_padding)

                // valueResId is a string resource id, resolved against the view's context.
                remoteViews.text = remoteViews.context.getString(item.valueResId)
                remoteViews.setTextColor(item.uiResources.get(remoteViews.context, UIResources.ReadIDColor.TEXT_COLOR))

                // When paddingTop is true, the value view gets this padding on top and zero on the
                // other three sides. When it is false, padding is not changed here.
                if (item.paddingTop) {
                    remoteViews.setPadding(0, startPadding, 0, 0)
                }

                val bullet = binding.bullet
                // The bullet glyph gets the same TEXT_COLOR as the value.
                bullet.setTextColor(item.uiResources.get(bullet.context, UIResources.ReadIDColor.TEXT_COLOR))
            }

            1 -> {
                val holder = (holder as LinearItemViewHolder)
                val item = (data as ResultPageDrivingLicenceCategory)
                val binding = holder.binding
                val context = binding.root.context
                // Both colours are looked up once and reused for the three label/value pairs and
                // the image tint.
                val labelTextColor = item.uiResources.get(context, UIResources.ReadIDColor.ROW_LABEL_TEXT_COLOR)
                val textColor = item.uiResources.get(context, UIResources.ReadIDColor.TEXT_COLOR)
                val backgroundResource = item.backgroundResource

                binding.root.also {
                    // The drawable is set first because the tint below acts on the background that
                    // setBackgroundResource has just installed.
                    it.setBackgroundResource(backgroundResource)
                    it.background.setTint(
                        item.uiResources.get(context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR)
                    )
                }

                binding.separator.also {
                    // The separator shows only for the top-rounded and middle backgrounds; any
                    // other drawable hides it. For example, rows with top, middle and bottom
                    // backgrounds show a separator under the first two only.
                    it.visibility = when (item.backgroundResource) {
                        R.drawable.readid_top_rounded_corner_item_background,
                        R.drawable.readid_middle_item_background -> View.VISIBLE
                        else -> View.GONE
                    }

                    it.setBackgroundColor(
                        item.uiResources.get(context, UIResources.ReadIDColor.ROW_SEPARATOR_COLOR)
                    )
                }

                binding.categoryLabel.setTextColor(labelTextColor)

                binding.name.also {
                    it.text = item.name
                    it.setTextColor(textColor)
                }

                binding.image.also {
                    // The category image is tinted with the text colour after it is set, so the
                    // tint applies to the new drawable.
                    it.setImageResource(item.imageResId)
                    it.drawable.setTint(textColor)
                }

                binding.issuanceLabel.setTextColor(labelTextColor)

                binding.issuance.also {
                    it.text = item.dateOfIssuance
                    it.setTextColor(textColor)
                }

                binding.expiryLabel.setTextColor(labelTextColor)

                binding.expiry.also {
                    it.text = item.dateOfExpiry
                    it.setTextColor(textColor)
                }
            }

            2 -> {
                // Label-text rows carry a label, up to two values, a status icon and an image
                // slot.
                val holder = (holder as SectionViewHolder)
                val item = (data as ResultPageLabelText)
                val binding = holder.binding

                binding.root.also {
                    it.setBackgroundResource(item.backgroundResource)
                    it.background.setTint(
                        item.uiResources.get(it.context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR)
                    )
                }

                binding.separator.also {
                    it.visibility = when (item.backgroundResource) {
                        R.drawable.readid_top_rounded_corner_item_background,
                        R.drawable.readid_middle_item_background -> View.VISIBLE
                        else -> View.GONE
                    }

                    it.setBackgroundColor(
                        item.uiResources.get(it.context, UIResources.ReadIDColor.ROW_SEPARATOR_COLOR)
                    )
                }

                binding.label.also {
                    // A non-null labelArgument is formatted into the label through
                    // getString(resId, argument); otherwise the resource text is used as is.
                    if (item.labelArgument != null) {
                        it.text = it.context.getString(item.labelResId, item.labelArgument)
                    } else {
                        it.setText(item.labelResId)
                    }

                    it.setTextColor(
                        item.uiResources.get(it.context, UIResources.ReadIDColor.ROW_LABEL_TEXT_COLOR)
                    )
                }

                binding.value.also {
                    // A valueResId of 0 means no resource, so the plain value string is shown. A
                    // nonzero id wins even if value is also set.
                    if (item.valueResId != 0) {
                        it.setText(item.valueResId)
                    } else {
                        it.text = item.value
                    }

                    // WARNING and ERROR values are bold, and any other status gets the default
                    // typeface. This also clears bold left by an earlier bind.
                    it.typeface = when (item.status) {
                        Status.WARNING, Status.ERROR -> Typeface.DEFAULT_BOLD
                        else -> Typeface.DEFAULT
                    }

                    // A null valueColor falls back to TEXT_COLOR.
                    it.setTextColor(
                        item.uiResources.get(it.context, item.valueColor ?: UIResources.ReadIDColor.TEXT_COLOR)
                    )
                }

                binding.value2.also {
                    if (item.value2ResId != 0) {
                        it.setText(item.value2ResId)
                    } else {
                        it.text = item.value2
                    }

                    it.setTextColor(
                        item.uiResources.get(it.context, UIResources.ReadIDColor.TEXT_COLOR)
                    )

                    // value2 is hidden when its resolved text is empty, for example when
                    // value2ResId is 0 and value2 is null or empty.
                    it.isVisible = it.text.isNotEmpty()
                }

                // This row kind never shows the image slot.
                binding.image.isVisible = false

                binding.status.also {
                    // SUCCESS gets a check icon, and WARNING and ERROR both get an info icon that
                    // differs only in tint. For any other status, the image is not changed.
                    when (item.status) {
                        Status.SUCCESS -> {
                            it.setImageResource(R.drawable.ic_check)
                            it.drawable.setTint(
                                item.uiResources.get(it.context, UIResources.ReadIDColor.SUCCESS_COLOR)
                            )
                        }
                        Status.WARNING -> {
                            it.setImageResource(R.drawable.ic_info)
                            it.drawable.setTint(
                                item.uiResources.get(it.context, UIResources.ReadIDColor.WARNING_COLOR)
                            )
                        }
                        Status.ERROR -> {
                            it.setImageResource(R.drawable.ic_info)
                            it.drawable.setTint(
                                item.uiResources.get(it.context, UIResources.ReadIDColor.ERROR_COLOR)
                            )
                        }
                        else -> {}
                    }

                    // The icon is hidden only for Status.NONE and shown for every other status.
                    it.isVisible = item.status != Status.NONE
                }
            }
            3 -> {
                val holder = (holder as HeaderViewHolder)
                // Shares the label-text binding with case 2 but fills it from a
                // ResultPageMrzLabelText.
                val item = (data as ResultPageMrzLabelText)
                val uiResources = item.uiResources
                val binding = holder.binding

                binding.root.also {
                    it.setBackgroundResource(item.backgroundResource)
                    it.background.setTint(
                        uiResources.get(it.context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR)
                    )
                }

                binding.separator.also {
                    it.visibility = when (item.backgroundResource) {
                        R.drawable.readid_top_rounded_corner_item_background,
                        R.drawable.readid_middle_item_background -> View.VISIBLE
                        else -> View.GONE
                    }

                    it.setBackgroundColor(
                        uiResources.get(it.context, UIResources.ReadIDColor.ROW_SEPARATOR_COLOR)
                    )
                }

                binding.label.also {
                    it.setText(item.labelResId)
                    it.setTextColor(
                        uiResources.get(it.context, UIResources.ReadIDColor.ROW_LABEL_TEXT_COLOR)
                    )
                }

                binding.value.also {
                    it.text = item.value
                    // The value uses the ocrb font resource and is limited to one line.
                    it.typeface = ResourcesCompat.getFont(it.context, R.font.ocrb)
                    it.setTextColor(
                        uiResources.get(it.context, item.textColor ?: UIResources.ReadIDColor.TEXT_COLOR)
                    )
                    it.maxLines = 1
                    // The size is reset to autofit_text_size on each bind, so any resizing starts
                    // from the same base size and not from the size left by the item this view
                    // showed before.
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        it.resources.getDimension(R.dimen.autofit_text_size)
                    )

                    // autoSizeText runs at once only when the view has a finished layout with none
                    // pending. Otherwise a TextLayoutChangeListener is attached, which the view
                    // calls on its next layout change. The second argument is 0 here and 1 in case
                    // 4.
                    if (it.isLaidOut && !it.isLayoutRequested) {
                        it.autoSizeText()
                    } else {
                        it.addOnLayoutChangeListener(TextLayoutChangeListener(it,0))
                    }
                }

                // value2 and the status icon are not used by this row kind and stay hidden.
                binding.value2.isVisible = false

                binding.image.also {
                    val bitmap = item.bitmap

                    // The bitmap is set only when present; a null bitmap just hides the image
                    // view.
                    if (bitmap != null) {
                        it.setImageBitmap(bitmap)
                    }

                    it.isVisible = bitmap != null
                }

                binding.status.isVisible = false
            }

            4 -> {
                val holder = (holder as PlaceholderViewHolder)
                val item = (data as ResultPageMrzText)
                val binding = holder.binding

                binding.root.also {
                    it.setBackgroundResource(item.backgroundResource)
                    it.background.setTint(
                        item.uiResources.get(it.context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR)
                    )
                }

                binding.textView.also {
                    it.text = item.value
                    // setLines(1) fixes the height at one line as well as limiting the content,
                    // unlike maxLines in case 3.
                    it.setLines(1)
                    it.typeface = ResourcesCompat.getFont(it.context, R.font.ocrb)
                    it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(R.dimen.autofit_text_size))

                    if (it.isLaidOut && !it.isLayoutRequested) {
                        it.autoSizeText()
                    } else {
                        it.addOnLayoutChangeListener(TextLayoutChangeListener(it,1))
                    }

                    it.setTextColor(
                        item.uiResources.get(it.context, item.textColor ?: UIResources.ReadIDColor.TEXT_COLOR)
                    )
                }

                binding.textView.also {
                    val padding = it.resources.getDimensionPixelSize(R.dimen.result_page_item_padding)

                    // Start and end padding are always the item padding P. Top padding is P only
                    // for the rounded and bottom-rounded backgrounds, and bottom padding is P only
                    // for the rounded and top-rounded ones. For example, the middle background
                    // gives (P, 0, P, 0) and the top-rounded one gives (P, 0, P, P).
                    it.setPaddingRelative(
                        padding,
                        when (item.backgroundResource) {
                            R.drawable.readid_rounded_corner_item_background,
                            R.drawable.readid_bottom_rounded_corner_item_background -> padding
                            else -> 0
                        },
                        padding,
                        when (item.backgroundResource) {
                            R.drawable.readid_rounded_corner_item_background,
                            R.drawable.readid_top_rounded_corner_item_background -> padding
                            else -> 0
                        }
                    )
                }
            }

            5 -> {
                val holder = (holder as PromptViewHolder)
                val item = (data as ResultPageSectionHeader)
                val textView = holder.binding.textView

                textView.also {
                    // Section headers use SECTION_HEADER_TEXT_COLOR rather than the TEXT_COLOR
                    // used by the other text rows.
                    it.setTextColor(
                        item.uiResources.get(it.context, UIResources.ReadIDColor.SECTION_HEADER_TEXT_COLOR)
                    )

                    it.setText(item.titleResId)
                }
            }

            6 -> {
                val holder = (holder as NoticeViewHolder)
                val item = (data as ResultPageText)
                val textView = holder.binding.textView

                textView.also {
                    // A backgroundResource of 0 leaves background and padding as they are. A
                    // nonzero one is set, tinted with the row background colour, and padded by the
                    // item padding on all four sides.
                    if (item.backgroundResource != 0) {
                        it.setBackgroundResource(item.backgroundResource)
                        it.background.setTint(
                            item.uiResources.get(it.context, UIResources.ReadIDColor.ROW_BACKGROUND_COLOR)
                        )

                        val padding = it.context.resources.getDimensionPixelSize(R.dimen.result_page_item_padding)

                        it.setPadding(padding, padding, padding, padding)
                    }

                    // valueResId is resolved through getString, so it must be a string resource
                    // id.
                    it.text = it.context.getString(item.valueResId)
                    it.setTextColor(
                        item.uiResources.get(it.context, UIResources.ReadIDColor.TEXT_COLOR)
                    )
                }
            }

            else -> {
                // Reached for every viewType outside 0 to 6, matching the title holder built at
                // the end of createViewHolder.
                val holder = (holder as FooterViewHolder)
                val item = (data as ResultPageTitle)
                val textView = holder.binding.textView

                textView.also {
                    it.text = it.context.getString(item.valueResId)
                    it.setTextColor(
                        item.uiResources.get(it.context, UIResources.ReadIDColor.TEXT_COLOR)
                    )
                }
            }
        }
    }
}
