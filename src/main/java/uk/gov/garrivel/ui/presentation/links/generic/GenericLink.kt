/*
 * Shows a line of text with one coloured substring and, when the text is tapped, passes a prebuilt
 * support-page link to a callback the caller supplies. handleLinkClick logs an analytics event for
 * a link and opens it in a custom tab. The constructor injects dependencies from the view
 * component, then inflates the layout and builds journeyInfo. setClickableText stores the section
 * that later click events report, so it should run before any click is handled.
 */
package uk.gov.garrivel.ui.presentation.links.generic

import links.LinkParams
import links.OcrLoop

import analytics.AnalyticsLogger

import events.EventParams
import events.HostParam
import events.JourneyInfo

import logging.Logger

import di.ViewComponent

import customtabs.CustomTabsLauncher

import common.EventFactory
import common.ResourceStrings
import common.ThemeColors

import permissions.PermissionConditions

import support.SupportLinks

import syvalia.SyvaLiaRepository

import session.SyvaLiaSession

import managers.ComponentManager

import generated.GeneratedView

import urls.UrlBuilder

import databinding.GenericLinkBinding

import android.content.ActivityNotFoundException
import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import uk.gov.garrivel.R
import uk.gov.garrivel.features.api.permissions.AnalyticsPermissions

class GenericLink : ConstraintLayout, GeneratedView {
  private var componentManager: ComponentManager? = null
  private var injected = false

  lateinit var analyticsLogger: AnalyticsLogger

  lateinit var logger: Logger

  lateinit var customTabsLauncher: CustomTabsLauncher

  lateinit var permissionConditions: PermissionConditions

  lateinit var syvaLiaRepository: SyvaLiaRepository

  lateinit var supportLinkUri: OcrLoop
  private val tag = GenericLink::class.java.simpleName

  private val binding: GenericLinkBinding

  private var section = ""
  private val journeyInfo: JourneyInfo

  /**
   * The also/apply chain only runs the assignments in order. component.first is the app component,
   * which supplies analytics, logging and the tab launcher. component.second is the activity
   * component, which supplies permissionConditions and supportLinkUri. syvaLiaRepository comes
   * from the session component.
   */
  constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet, 0, 0) {
    if (!injected) {
      injected = true
      val viewComponent = generatedComponent() as ViewComponent
      val component = viewComponent.run {
        appComponent to activityComponent
      }
      component.first.also {
        analyticsLogger = it.analyticsLogger.get()
        logger = it.logger.get()
        customTabsLauncher = it.customTabsLauncher.get()
      }.apply {
        component.second.also {
          permissionConditions = it.permissionConditions.get()
        }
      }.also {
        syvaLiaRepository = viewComponent.sessionComponent.syvaLiaRepository.get()
      }.apply {
        component.second.also {
          supportLinkUri = it.supportLinkUri.get()
        }
      }
    }

    // Injection must come first because journeyInfo reads syvaLiaRepository. Inflating with no
    // parent leaves the root unattached until addView below.
    binding = GenericLinkBinding.inflate(LayoutInflater.from(context), null, false)
    // The cast throws ClassCastException if the injected repository is not a SyvaLiaSession.
    journeyInfo = JourneyInfo((syvaLiaRepository as SyvaLiaSession).info.journeyType)
    addView(binding.root)
  }

  /**
   * Creates the ComponentManager on the first call and reuses it on every later call.
   */
  override fun generatedComponent(): Any {
    if (componentManager == null) {
      componentManager = ComponentManager(this)
    }
    return componentManager!!.generatedComponent()
  }

  /**
   * Builds one event and logs it under the GoogleAnalytics permission condition. Its screen name
   * is the default screen-view string resolved with the link text. Its section is the value last
   * passed to setClickableText, which is empty before that call. It also carries the link's host
   * and the journey. A URI without a host, such as a relative one, makes host!! throw before
   * anything is logged or opened.
   */
  fun handleLinkClick(params: LinkParams) {
    val eventLogger = analyticsLogger
    val conditions = permissionConditions
    val events = arrayOf(
        EventFactory.create(
            EventParams(
                screenName = ResourceStrings.resolve(resources, context, R.string.screenviewDefaultName, params.text),
                section = section,
                category = "generic link",
            ),
            HostParam(params.uri.host!!),
            journeyInfo,
        ),
    )
    eventLogger.log(
        conditions.conditionFor(AnalyticsPermissions.GoogleAnalytics),
        *events,
    )

    // If no activity can handle the URI, the error is only logged, and the analytics event has
    // already been sent.
    try {
      customTabsLauncher.open(context, params.uri)
    } catch (e: ActivityNotFoundException) {
      logger.logError(tag, "Couldn't open the proceeding URL!: ${params.uri}", e)
    }
  }

  /**
   * Splits text at the first occurrence of linkSubString and colours that part. For text "Read
   * more here" and linkSubString "here", start is 10 and end is 14, so "Read more " stays plain
   * and "here" is coloured. If the substring is absent, start is -1 and the first substring call
   * throws StringIndexOutOfBoundsException.
   */
  fun setClickableText(uriFragmentSuffix: String, section: String, text: String, linkSubString: String, onTextClick: (LinkParams) -> Unit) {
    val start = text.indexOf(linkSubString)
    val end = start + linkSubString.length

    val color = ThemeColors.resolve(R.attr.linkColor, context.theme)
    binding.genericLink.text = text.substring(startIndex = 0, endIndex = start)
      .run {
        val clickableSpan = text.substring(startIndex = start, endIndex = end)
        SpannableStringBuilder()
          .append(this)
          .run {
            ForegroundColorSpan(color).let {
              // This start shadows the outer one. It is the builder's length before the append,
              // which equals the prefix length, so the span covers exactly the appended substring.
              val start = length
              append(clickableSpan)
              // INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the colour and
              // text inserted at its end does not.
              setSpan(it, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
              this
            }
          }
      }
      .append(text.substring(startIndex = end))

    this.section = section
    // The support link is built from the support page address and the given fragment
    val supportLinks = supportLinkUri as SupportLinks
    // The URL joins the prefix and path resources, then uriFragmentSuffix becomes its fragment.
    // The LinkParams text is a fixed string resource, not the coloured substring.
    val supportUrl = with(supportLinks.resources) { UrlBuilder.join(getString(R.string.supportLinkPrefix), getString(R.string.supportPath)) }
    val Text = LinkParams(
      text = supportLinks.resources.getString(R.string.maximisationTextLinkUrl),
      uri = Uri.parse(supportUrl).buildUpon().fragment(uriFragmentSuffix).build(),
    )

    // The listener covers the whole text view, not only the coloured span. Each call replaces the
    // previous listener.
    binding.genericLink.setOnClickListener {
      onTextClick(Text)
    }
  }
}
