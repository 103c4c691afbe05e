package com.solsatra.android2d.billing;

import android.os.Bundle;

/**
 * Абстрактный класс обратного вызова для передачи результата в виде Bundle.
 *
 * <p>Подклассы реализуют {@link #onResult(Bundle)}, чтобы обработать результат.
 */
public abstract class ResultCallback {
    /** Вызывается при получении результата. */
    public abstract void onResult(Bundle result);
}
