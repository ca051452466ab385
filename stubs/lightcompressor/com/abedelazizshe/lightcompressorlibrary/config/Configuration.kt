// Part of the LightCompressor stand-in (see ../VideoCompressor.kt): the settings are taken and not used.
package com.abedelazizshe.lightcompressorlibrary.config

import com.abedelazizshe.lightcompressorlibrary.VideoQuality

class Configuration(
    val quality: VideoQuality,
    val frameRate: Int?,
    val isMinBitrateCheckEnabled: Boolean,
    val videoBitrate: Int?,
    val disableAudio: Boolean,
    val keepOriginalResolution: Boolean,
)
