package tv.athena.live.api

/** The live platform: started once with the app's config (LivePlatformService implements it). */
interface ILivePlatformService {
    fun init(config: LivePlatformConfig)

    fun getLivePlatformConfig(): LivePlatformConfig?
}
