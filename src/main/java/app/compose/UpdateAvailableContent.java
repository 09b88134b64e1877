/*
 * Compose content function for an update-available notice: id 0 renders a title and any other id a
 * body text, both built from the given UpdateInfo. invoke casts its first argument to the Composer
 * and its second to the change flags. When the flags masked with 0xb equal 2 and the composer
 * reports it can skip, the group is skipped and no text is emitted. Both branches return Unit.
 */
package app.compose;

import kotlin.jvm.functions.Function2;

import strings.StringUtils;

import material.Text;

import androidx.compose.runtime.Composer;

import update.UpdateInfo;

import kotlin.Unit;

public final class UpdateAvailableContent implements Function2 {

        public final int id;
        public final UpdateInfo updateInfo;

        /**
         * The id is the second parameter here, after the UpdateInfo.
         */
        public UpdateAvailableContent(UpdateInfo updateInfo, int id) {
            this.id = id;
            this.updateInfo = updateInfo;
        }

        @Override
        public final Object invoke(Object composerArg, Object changed) {
            // Non-zero id: the body shows the update message when it is neither null nor blank,
            // otherwise a fixed fallback sentence.
            if (this.id != 0) {
                Composer composer = (Composer) composerArg;
                if ((((Number) changed).intValue() & 0xb) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    Text.text(
                            !StringUtils.isNullOrBlank(updateInfo.message)
                                    ? updateInfo.message
                                    : "Güncel sürüme geçmek için indirip kurun.",
                            null,
                            0L,
                            0L,
                            null,
                            null,
                            null,
                            0L,
                            null,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null,
                            null,
                            composer,
                            0,
                            0,
                            131070);
                }
                return Unit.INSTANCE;
            }
            // Id 0 takes the title path below.
            Composer composer = (Composer) composerArg;
            if ((((Number) changed).intValue() & 0xb) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // The title is a fixed heading plus the version in parentheses when one is
                // present: a version of "2.1" appends " (2.1)", while a null or blank version
                // leaves the heading alone.
                String title = "Yeni sürüm mevcut" + (
                        !StringUtils.isNullOrBlank(updateInfo.version)
                                ? " (" + updateInfo.version + ")"
                                : "");
                Text.text(
                        title,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        131070);
            }
            return Unit.INSTANCE;
        }
    }
