/*
 * Fills a fixed array with fifteen PoolWorker objects at construction. The array is never resized.
 */
package com.solsatra.android2d.popup;

final class WorkerPool
{
    private PoolWorker[] workers;

    WorkerPool(PopUpsServer server)
    {
        this.workers = new PoolWorker[15];

        for (int n = 0; n < 15; ++n)
        {
            this.workers[n] = new PoolWorker(this);
        }
    }
}
