package config;

/**
 * Settings of one screen, handed to a ViewState.
 */
public interface ScreenConfig {
}
