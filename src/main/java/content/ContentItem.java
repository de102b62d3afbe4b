package content;

/**
 * One item of a screen's content, listed by a ViewState.
 */
public interface ContentItem {
}
