/*
 * Compose content functions for the update dialog's status area, one shared instance per id.
 * invoke casts its arguments to the Composer and the change flags. When the flags masked with 0xb
 * equal 2 and the composer can skip, the group is skipped. Otherwise the instance for id 0 emits
 * nothing, and each of the others emits one fixed text. Every branch returns Unit.
 */
package app.compose;

import kotlin.jvm.functions.Function2;

import material.Text;

import androidx.compose.runtime.Composer;

import kotlin.Unit;

public final class UpdateStatusContent implements Function2 {
        /**
         * Ids 0 to 3 select the cases in invoke; the default branch catches id 3.
         */
        public static final UpdateStatusContent idle = new UpdateStatusContent(0);
        public static final UpdateStatusContent downloading = new UpdateStatusContent(1);
        public static final UpdateStatusContent completed = new UpdateStatusContent(2);
        public static final UpdateStatusContent installHint = new UpdateStatusContent(3);

        public final int id;

        /**
         * Because the constructor is public, ids other than the four constants can exist; any id
         * outside 0 to 2 ends in the default branch and shows the install hint.
         */
        public UpdateStatusContent(int id) {
            this.id = id;
        }

        @Override
        public final Object invoke(Object composerArg, Object changed) {
            switch (this.id) {
                case 0:
                    // Id 0 draws nothing even when it is not skipped, so the idle status adds no
                    // text.
                    Composer composer = (Composer) composerArg;
                    if ((((Number) changed).intValue() & 0xb) == 2 && composer.getSkipping()) {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                case 1:
                    Composer composer2 = (Composer) composerArg;
                    if ((((Number) changed).intValue() & 0xb) == 2 && composer2.getSkipping()) {
                        composer2.skipToGroupEnd();
                    } else {
                        // Only the string differs between cases 1, 2 and the default; the other
                        // arguments, including the composer and the trailing 6, 0 and 131070, are
                        // the same in all three.
                        Text.text(
                                "İndiriliyor…",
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
                                composer2,
                                6,
                                0,
                                131070);
                    }
                    return Unit.INSTANCE;
                case 2:
                    Composer composer3 = (Composer) composerArg;
                    if ((((Number) changed).intValue() & 0xb) == 2 && composer3.getSkipping()) {
                        composer3.skipToGroupEnd();
                    } else {
                        // Fixed completion label for the completed instance.
                        Text.text(
                                "İndirme tamamlandı",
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
                                composer3,
                                6,
                                0,
                                131070);
                    }
                    return Unit.INSTANCE;
                default:
                    // The default covers id 3 and any unknown id. Its fixed text tells the user to
                    // press the install button, grant the unknown-sources permission Android may
                    // ask for on the first attempt, and then press it again.
                    Composer composer4 = (Composer) composerArg;
                    if ((((Number) changed).intValue() & 0xb) == 2 && composer4.getSkipping()) {
                        composer4.skipToGroupEnd();
                    } else {
                        Text.text(
                                "Kurulumu başlatmak için \"Kur\"a basın. İlk seferde Android \"bilinmeyen kaynaklara izin ver\" diyebilir — izni verip tekrar \"Kur\"a basın.",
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
                                composer4,
                                6,
                                0,
                                131070);
                    }
                    return Unit.INSTANCE;
            }
        }
    }
