/*
 * Has a single method, so it can be given as a lambda.
 */
package pdf.links;

import events.LinkTap;

/**
 * Told when a link in a shown PDF page is tapped.
 */
public interface LinkTapListener {

    void onLinkTapped(LinkTap linkTap);
}
