/*
 * Holds the update settings that UpdateService reads when starting the update library. Instances
 * are filled in through the nested builder, which starts from the given app id and default values.
 */
package com.dorvarex.callme.update

class UpdateConfig {
    var appId: String = ""
    var appName: String = ""

    /**
     * showDialog defaults to true and forceUpdate to false, both here and in the builder.
     */
    var showDialog: Boolean = true
    var forceUpdate: Boolean = false
    var title: String = ""
    var content: String = ""
    var apkName: String = ""
    var saveDir: String = ""

    /**
     * The app id comes only from the constructor argument. Every other value starts at its default
     * until a setter changes it.
     */
    class ConfigBuilder(updateAppId: String) {
        private var appId: String = ""
        private var appName: String = ""
        private var showDialog = true
        private var silentInstall = false
        private var forceUpdate = false
        private var title: String = ""
        private var content: String = ""
        private var apkName: String = ""
        private var notify = true
        private var saveDir: String = ""

        init {
            appId = updateAppId
        }

        /**
         * Each setter returns the same builder so that calls can be chained before build().
         */
        fun saveDir(dir: String): ConfigBuilder {
            this.saveDir = dir
            return this
        }

        fun showDialog(showDialog: Boolean): ConfigBuilder {
            this.showDialog = showDialog
            return this
        }

        fun forceUpdate(forceUpdate: Boolean): ConfigBuilder {
            this.forceUpdate = forceUpdate
            return this
        }

        fun silentInstall(silentInstall: Boolean): ConfigBuilder {
            this.silentInstall = silentInstall
            return this
        }

        /**
         * Each call returns a new UpdateConfig holding a snapshot of the builder's current values.
         * Later setter calls do not alter configs that were already built.
         */
        fun build(): UpdateConfig {
            return UpdateConfig().apply {
                this.appId = this@ConfigBuilder.appId
                this.appName = this@ConfigBuilder.appName

                this.showDialog = this@ConfigBuilder.showDialog

                this.title = this@ConfigBuilder.title
                this.content = this@ConfigBuilder.content
                this.apkName = this@ConfigBuilder.apkName
                this.saveDir = this@ConfigBuilder.saveDir
                this.forceUpdate = this@ConfigBuilder.forceUpdate
            }
        }
    }
}
