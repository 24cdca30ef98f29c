package config;

/**
 * A screen that gives the camera flow its own cache directory and FileProvider authority instead
 * of the global ones.
 */
public interface TakePhotoConfig {

    String getCachePath();

    String getFileProviderAuthorities();
}
