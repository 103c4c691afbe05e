package com.solsatra.android2d.billing;

import android.content.Context;
import android.os.Bundle;

/**
 * Абстрактная задача, выполняемая с параметрами из Bundle.
 *
 * <p>{@link #doInBackground(Bundle)} вызывается из {@link BundleTaskRunner};
 * результат передаётся в UI-поток через {@link ResultPoster}, если задан {@link #mContext}.
 */
public abstract class BundleTask {
    /** Флаг запуска задачи. */
    private boolean started = false;
    /** Activity, в UI-потоке которой публикуется результат. */
    public Context mContext = null;

    /** Конструктор — задача ещё не запущена. */
    public BundleTask() {
        // mContext must be null or an Activity, because BundleTaskRunner casts it to Activity
        // before posting the result.
        started = false;
    }

    /**
     * Бизнес-логика задачи.
     * Подклассы реализуют этот метод.
     *
     * @param params данные, переданные при запуске
     * @return код результата
     */
    protected abstract Integer doInBackground(Bundle params);
}
