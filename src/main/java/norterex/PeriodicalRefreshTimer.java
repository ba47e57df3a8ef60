/*
 * Repeating task that, on each tick, asks the owning PeriodicalRefresh to refresh the open
 * repositories.
 */
package norterex;

class PeriodicalRefreshTimer extends PeriodicTask {

    final PeriodicalRefresh owner;

    PeriodicalRefreshTimer(PeriodicalRefresh periodicalRefresh, long delay, boolean repeat) {
        super(delay, repeat);
        this.owner = periodicalRefresh;
    }

    @Override
    protected void tick() {
        this.owner.refreshOpenRepositories();
    }
}
