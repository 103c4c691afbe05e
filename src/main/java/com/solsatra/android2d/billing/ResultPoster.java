package com.solsatra.android2d.billing;

/**
 * Runnable, передаваемый в UI-поток вместе с результатом {@link BundleTask}.
 *
 * <p>Создаётся в {@link BundleTaskRunner#run()}.
 */
final class ResultPoster implements Runnable {
    private BundleTask owner;
    private Integer result;

    /**
     * Both fields are set once here and never changed afterwards.
     */
    ResultPoster(BundleTask owner, Integer result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void run() {
    }
}
