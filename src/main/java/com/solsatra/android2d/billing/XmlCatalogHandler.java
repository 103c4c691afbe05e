package com.solsatra.android2d.billing;

import org.xml.sax.helpers.DefaultHandler;

/**
 * The content handler the catalog parser gives its XML reader; the catalog comes as JSON
 * (BillingHelper.isXmlParsingDisabled), so nothing is read through it.
 */
final class XmlCatalogHandler extends DefaultHandler
{
}
