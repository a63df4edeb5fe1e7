package app.earphone.props

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * 提供连接状态属性引用。
 */
private val connectionStateProperty = EarphoneDTO::getConnectionState
