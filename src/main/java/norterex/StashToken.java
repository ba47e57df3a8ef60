package norterex;

/**
 * Empty class whose only shown use is the unread last parameter of StashRecord's constructor.
 */
class StashToken {

}
