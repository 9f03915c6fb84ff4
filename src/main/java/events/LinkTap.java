/*
 * An immutable event holding one Link, built once and handed to LinkTapListener.onLinkTapped.
 */
package events;

/**
 * A tap on a link in a PDF page, with where the link leads: a URI, or a page of the same document.
 */
public class LinkTap {

    private final Link link;

    public LinkTap(Link link) {
        this.link = link;
    }

    public Link getLink() {
        return link;
    }

    public static class Link {

        private final String uri;
        /**
         * A boxed Integer, so null can mean the link has no page target.
         */
        private final Integer destPageIdx;

        /** Either may be null: uri for an outside link, destPageIdx (0-based) for a page. */
        public Link(String uri, Integer destPageIdx) {
            this.uri = uri;
            this.destPageIdx = destPageIdx;
        }

        public String getUri() {
            return uri;
        }

        public Integer getDestPageIdx() {
            return destPageIdx;
        }
    }
}
