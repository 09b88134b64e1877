/*
 * Kotlin no-argument function that runs one of several fixed actions, chosen by the id given at
 * construction, and returns its result.
 */
package app.compose;

import kotlin.jvm.functions.Function0;

import app.home.HomeScreenContent;

import stream.Source;
import stream.Wrapper;

import update.Updater;

import kotlin.Unit;

public final class StartupTask implements Function0 {
        public final int id;

        public StartupTask(int id) {
            this.id = id;
        }

        @Override
        public final Object invoke() {
            Unit unit = Unit.INSTANCE;
            // Ids 1 and 2 both start the updater with null and return Unit; 0 returns Unit, 3 the
            // feature item count, 4 false, 5 a new wrapped Source, and any other id null.
            switch (this.id) {
                case 0:
                    break;
                case 1:
                    Updater.start(null);
                    break;
                case 2:
                    Updater.start(null);
                    return unit;
                case 3:
                    return Integer.valueOf(HomeScreenContent.featureItems.size());
                case 4:
                    return Boolean.FALSE;
                case 5:
                    return new Wrapper(new Source());
                default:
                    return null;
            }
            return unit;
        }
    }
